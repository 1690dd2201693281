/*
 * Callbacks through which a corporate PIN screen reports the entered password with a count, a
 * cancel with a type, or an error.
 */
package com.ixrotia.auth.library.corporate.listener;

import com.ixrotia.auth.library.corporate.activity.PinCorpCertificateHandler;

/**
 * Interface for receiving callback (Pin)
 */
public interface PinCorpCertificateListener {
    void doneInputWithPinCertificate(PinCorpCertificateHandler handler, String pwd, int cnt);
    void cancelWithPinCertificate(PinCorpCertificateHandler handler, int type);
    void errorWithPinCertificate(PinCorpCertificateHandler handler);
}
