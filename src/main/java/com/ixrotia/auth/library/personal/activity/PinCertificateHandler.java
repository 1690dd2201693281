/*
 * Operations that drive a PIN screen: type, error text, input reset, lockout alert, closing.
 */
package com.ixrotia.auth.library.personal.activity;

public interface PinCertificateHandler {

    void setType(int type);

    int getType();

    void setErrorMessage(String errMsg);

    void resetPinNumber();

    void doCertDestroy();

    void finishActivity();
}
