/*
 * Callbacks a pattern certificate screen uses to report back: finished input with a string and
 * number, cancellation with nRest and an isCancelBtn flag, and errors with a result code and reset
 * count.
 */
package com.ixrotia.auth.library.personal.listener;

import com.ixrotia.auth.library.personal.activity.PatternCertificateHandler;

public interface PatternCertificateListener {
    public void doneInputActionWithPatternView(PatternCertificateHandler pinCorpHandler, String input, int number);
    public void cancelActionWithPatternView(PatternCertificateHandler pinCorpHandler, int nRest, boolean isCancelBtn);
    public void errorWithPatternView(PatternCertificateHandler pinCorpHandler, int nResultCd, int nCertificateResetCnt);
}
