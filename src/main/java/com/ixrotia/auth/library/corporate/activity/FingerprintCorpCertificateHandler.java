/*
 * Calls a listener can make on the fingerprint screen: close it, get or set its type, show a
 * message or rerun the checks.
 */
package com.ixrotia.auth.library.corporate.activity;

public interface FingerprintCorpCertificateHandler
{
    void finishActivity();

    int getType();
    void setErrorMessage(String message);
    void deviceSetAndCheck();

    void setType(int type);
}
