package com.ixrotia.did.library.corp.view.bioMetric;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Shows the platform biometric prompt (BiometricPromptFactory) with the builder's texts and reports to a
 * BiometricCallback: checks first, then the prompt's results through BiometricCallbackV28, the negative button
 * as onAuthenticationCancelled.
 */
public class BiometricManager {

    private final BiometricBuilder builder;
    private CancellationSignal cancellationSignal;

    /**
     * Only BiometricBuilder.build creates an instance.
     */
    private BiometricManager(BiometricBuilder builder) {
        this.builder = builder;
    }

    /**
     * Exactly one path reports: a failed check calls its callback and returns, otherwise the
     * prompt reports through BiometricCallbackV28.
     */
    public void authenticate(BiometricCallback callback) {
        Context context = builder.context;
        // The platform prompt needs API 28. Older devices get onSdkVersionNotSupported and never
        // see a prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback.onSdkVersionNotSupported();
            return;
        }
        // USE_BIOMETRIC is a normal permission, so this fails only when the app's manifest does
        // not declare it.
        if (context.checkSelfPermission(Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
            callback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }
        // canAuthenticate exists from API 29 on. On API 28 these checks are skipped and the prompt
        // is shown directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int state = context.getSystemService(android.hardware.biometrics.BiometricManager.class).canAuthenticate();
            if (state == android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                callback.onBiometricAuthenticationNotSupported();
                return;
            }
            // Any other state, such as no enrolled biometrics, counts as not available.
            if (state != android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS) {
                callback.onBiometricAuthenticationNotAvailable();
                return;
            }
        }
        // A fresh signal is made on each call, so cancelAuthentication affects only the latest
        // prompt.
        cancellationSignal = new CancellationSignal();
        // Pressing the negative button reports onAuthenticationCancelled rather than an error.
        // Both the button and the results run on the main thread.
        BiometricPromptFactory.createBuilder(context).setTitle(builder.title).setSubtitle(builder.subtitle)
                .setDescription(builder.description)
                .setNegativeButton(builder.negativeButtonText, context.getMainExecutor(), (dialog, which) -> callback.onAuthenticationCancelled())
                .build()
                .authenticate(cancellationSignal, context.getMainExecutor(), new BiometricCallbackV28(callback));
    }

    /**
     * Does nothing before authenticate has run or once the signal is already cancelled.
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Texts left unset reach the prompt builder as null.
     */
    public static class BiometricBuilder {
        private final Context context;
        private String title, subtitle, description, negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}
