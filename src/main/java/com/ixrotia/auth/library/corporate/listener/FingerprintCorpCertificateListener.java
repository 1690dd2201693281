/*
 * Callbacks through which a corporate fingerprint screen reports finished input with cipher text,
 * a cancel with a retry flag, or an error code, each tagged with a type.
 */
package com.ixrotia.auth.library.corporate.listener;

import com.ixrotia.auth.library.corporate.activity.FingerprintCorpCertificateHandler;

public interface FingerprintCorpCertificateListener {
    void doneInputActionWithFingerprintView(FingerprintCorpCertificateHandler handler, String cipherText, int type);
    void cancelActionWithFingerprintView(FingerprintCorpCertificateHandler handler, int type, boolean retry);
    void errorWithFingerprintView(FingerprintCorpCertificateHandler handler, int errorCode, int type);
}
