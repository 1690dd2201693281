/*
 * Creates a new platform BiometricPrompt builder bound to the given context and leaves all further
 * configuration to the caller.
 */
package com.ixrotia.did.library.corp.view.bioMetric;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

public final class BiometricPromptFactory {

    public static BiometricPrompt.Builder createBuilder(Context context) {
        return new android.hardware.biometrics.BiometricPrompt.Builder(context);
    }
}
