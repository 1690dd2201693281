/*
 * Operations a PIN certificate screen offers: type access, reset, error display, closing, and
 * destroy handling.
 */
package com.ixrotia.auth.library.corporate.activity;

public interface PinCorpCertificateHandler {
    void doCertDestroy();

    void finishActivity();

    int getType();

    void resetPinNumber();

    void setErrorMessage(String str);

    void setType(int i);
}
