/*
 * Holds seven strings and one boolean success flag, and renders itself as JSON through Gson in
 * toString; apart from toString every method is a plain getter or setter.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.Gson;

public class ResVerifyVPByVpIdxVo {

    private String credentialId;
    private String credentialName;
    private String holderDID;
    private String holderName;
    /**
     * The field is named isSuccess but its accessors are isSuccess() and setSuccess(), so bean
     * tools see a property called success while Gson, which reads fields, writes the key
     * isSuccess.
     */
    private boolean isSuccess;
    private String issuerName;
    private String verifierMemberName;
    private String verifierName;

    public String getCredentialId() {
        return credentialId;
    }

    public String getCredentialName() {
        return credentialName;
    }

    public String getHolderDID() {
        return holderDID;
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

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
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

    /**
     * Builds a new Gson on each call; default Gson skips null fields but keeps primitives, so an
     * object with only isSuccess left false prints {"isSuccess":false}. The trailing toString on
     * the String result returns it unchanged.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this).toString();
    }
}
