/*
 * Offers an empty static method that performs no work when called.
 */
package com.ixrotia.did.library.corp.view.bioMetric;

// Placeholder class
public final class BiometricNoOpHelper {

    public static void placeholder() {
    }
}
