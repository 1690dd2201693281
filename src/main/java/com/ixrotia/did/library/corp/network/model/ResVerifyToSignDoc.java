/*
 * Holds eleven string fields, including resultCode, resultMessage and an isSuccess flag, with
 * plain getters and setters that do no validation; unset fields read as null.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResVerifyToSignDoc{

    private String bsnesNm;
    private String bsnesNo;
    private String corpPi;
    private String credentialId;
    private String holderDID;
    private String holderName;
    /**
     * isSuccess is a String here, not a boolean as in ResVerifyVPVo, so callers must compare its
     * text rather than test it directly, and null means it was never set.
     */
    private String isSuccess;
    /**
     * corpPi and personPi are two separate strings; the class does not require either or both to
     * be present.
     */
    private String personPi;
    /**
     * resultCode and resultMessage are independent; neither setter touches the other field.
     */
    private String resultCode;
    private String resultMessage;
    /**
     * userHash is kept as the exact string supplied; no hashing happens in this class.
     */
    private String userHash;

    public String getBsnesNm() {
        return bsnesNm;
    }

    public String getBsnesNo() {
        return bsnesNo;
    }

    public String getCorpPi() {
        return corpPi;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getPersonPi() {
        return personPi;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getUserHash() {
        return userHash;
    }

    public void setBsnesNm(String bsnesNm) {
        this.bsnesNm = bsnesNm;
    }

    public void setBsnesNo(String bsnesNo) {
        this.bsnesNo = bsnesNo;
    }

    public void setCorpPi(String corpPi) {
        this.corpPi = corpPi;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setPersonPi(String personPi) {
        this.personPi = personPi;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }
}
