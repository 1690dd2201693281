/*
 * Mutable holder for six strings: cid, holderDID, verifierMemberDID, verifyOS, verifyUUID and
 * vpIdx. Each has a plain getter and setter.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqDelegationVC {
    private String cid;
    private String holderDID;
    private String verifierMemberDID;
    /**
     * verifyOS and verifyUUID are both free text, and nothing here restricts them to particular
     * values or formats.
     */
    private String verifyOS;
    private String verifyUUID;
    /**
     * vpIdx is held as a String rather than a number, so any text is accepted and no range check
     * applies.
     */
    private String vpIdx;

    public String getCid() {
        return cid;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getVerifierMemberDID() {
        return verifierMemberDID;
    }

    public String getVerifyOS() {
        return verifyOS;
    }

    public String getVerifyUUID() {
        return verifyUUID;
    }

    public String getVpIdx() {
        return vpIdx;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setVerifierMemberDID(String verifierMemberDID) {
        this.verifierMemberDID = verifierMemberDID;
    }

    public void setVerifyOS(String verifyOS) {
        this.verifyOS = verifyOS;
    }

    public void setVerifyUUID(String verifyUUID) {
        this.verifyUUID = verifyUUID;
    }

    public void setVpIdx(String vpIdx) {
        this.vpIdx = vpIdx;
    }
}
