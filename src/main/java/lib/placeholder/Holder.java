/*
 * Declares an empty final class with no members.
 */
package lib.placeholder;

public final class Holder {
}
