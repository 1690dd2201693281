/*
 * Callbacks a PIN certificate screen uses to report back: finished input with a string and number,
 * cancellation with nRet, and an error with no detail.
 */
package com.ixrotia.auth.library.personal.listener;

import com.ixrotia.auth.library.personal.activity.PinCertificateHandler;

public interface PinCertificateListener {
    public void doneInputWithPinCertificate(PinCertificateHandler pinCorpHandler, String input, int number);
    public void cancelWithPinCertificate(PinCertificateHandler pinCorpHandler, int nRet);
    public void errorWithPinCertificate(PinCertificateHandler pinCorpHandler);
}
