/*
 * Defines the events an authentication run reports: setup problems, permission and internal
 * errors, and per-attempt outcomes. BioMetricRegisterActivity implements it and passes itself to
 * BiometricManager.authenticate.
 */
package com.ixrotia.did.library.corp.view.bioMetric;

public interface BiometricCallback {

    void onSdkVersionNotSupported();

    void onBiometricAuthenticationNotSupported();

    void onBiometricAuthenticationNotAvailable();

    void onBiometricAuthenticationPermissionNotGranted();

    void onBiometricAuthenticationInternalError(String error);

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationSuccessful();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationError(int errorCode, CharSequence errString);
}
