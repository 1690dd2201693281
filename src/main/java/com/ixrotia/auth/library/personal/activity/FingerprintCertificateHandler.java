/*
 * Control surface of a fingerprint screen: device checks, closing, getting and setting the type,
 * and error text.
 */
package com.ixrotia.auth.library.personal.activity;

/**
 * 지문 인증
 */
public interface FingerprintCertificateHandler {
    void deviceSetAndCheck();
    void finishActivity();
    int getType();
    void setErrorMessage(String errorMsg);
    void setType(int type);
}
