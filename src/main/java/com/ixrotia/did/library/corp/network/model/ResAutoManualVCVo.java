/*
 * Holds a credential string and a resultCode. It has the same two fields as ResCreateManualVCVo,
 * and both stay null until set.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResAutoManualVCVo {

    private String credential;
    private String resultCode;

    public String getCredential() {
        return credential;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
