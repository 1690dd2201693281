/*
 * Callbacks a fingerprint certificate screen uses to report back: finished input with a string and
 * a number, cancellation with nRest and an isCancelBtn flag, and errors with a result code and a
 * reset count.
 */
package com.ixrotia.auth.library.personal.listener;

import com.ixrotia.auth.library.personal.activity.FingerprintCertificateHandler;

public interface FingerprintCertificateListener {
    public void doneInputActionWithFingerprintView(FingerprintCertificateHandler pinCorpHandler, String input, int number);
    public void cancelActionWithFingerprintView(FingerprintCertificateHandler pinCorpHandler, int nRest, boolean isCancelBtn);
    public void errorWithFingerprintView(FingerprintCertificateHandler pinCorpHandler, int nResultCd, int nCertificateResetCnt);
}
