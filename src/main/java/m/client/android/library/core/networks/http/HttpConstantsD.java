/*
 * An empty final class; nothing is declared inside its body.
 */
package m.client.android.library.core.networks.http;

public final class HttpConstantsD {
}
