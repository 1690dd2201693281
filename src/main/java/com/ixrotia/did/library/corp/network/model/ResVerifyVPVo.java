/*
 * Holds the same verification fields as ResVerifyVPByVpIdxVo minus holderDID, with plain getters
 * and setters and no toString override, so printing it gives the default Object form rather than
 * JSON.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResVerifyVPVo {

    private String credentialId;
    private String credentialName;
    private String holderName;
    private String issuerName;
    /**
     * A primitive, so it reads false until setSuccess is called; the accessor names isSuccess()
     * and setSuccess() expose it as a bean property called success, not isSuccess.
     */
    private boolean isSuccess;
    /**
     * verifierMemberName and verifierName are distinct strings stored separately, with no link
     * between them.
     */
    private String verifierMemberName;
    private String verifierName;

    public String getCredentialId() {
        return credentialId;
    }

    public String getCredentialName() {
        return credentialName;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public String getVerifierMemberName() {
        return verifierMemberName;
    }

    public String getVerifierName() {
        return verifierName;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public void setCredentialName(String credentialName) {
        this.credentialName = credentialName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setVerifierMemberName(String verifierMemberName) {
        this.verifierMemberName = verifierMemberName;
    }

    public void setVerifierName(String verifierName) {
        this.verifierName = verifierName;
    }
}
