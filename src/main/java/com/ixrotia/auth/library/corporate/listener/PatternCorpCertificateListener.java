/*
 * Callbacks through which a corporate pattern screen reports finished input with cipher text and a
 * type, a cancel with an error code and a common-error flag, or an error code.
 */
package com.ixrotia.auth.library.corporate.listener;

import com.ixrotia.auth.library.corporate.activity.PatternCorpCertificateHandler;

/**
 * 패턴 인증 리스너
 */
public interface PatternCorpCertificateListener {
    void doneInputActionWithPatternView(PatternCorpCertificateHandler handler, String cipherText, int type);
    void cancelActionWithPatternView(PatternCorpCertificateHandler handler, int errorCode, boolean commonError);
    void errorWithPatternView(PatternCorpCertificateHandler handler, int errorCode, int type);
}
