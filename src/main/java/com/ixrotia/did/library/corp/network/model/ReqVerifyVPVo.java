/*
 * Plain bean carrying seven string values of a VP verification request. It adds holderDID and vcId
 * to the five fields of ReqVerifyVPByVpIdxVo. Unlike that class it does not override toString, so
 * printing it gives Object's default class-and-hash form instead of JSON.
 */
package com.ixrotia.did.library.corp.network.model;

/**
 * No constructor is declared, so the implicit no-argument one leaves all seven fields null until
 * their setters run.
 */
public class ReqVerifyVPVo {

  private String holderDID;
  private String keyIndex;
  private String vcId;
  private String verifierMemberDID;
  private String verifyOS;
  private String verifyUUID;
  private String vpIdx;

    public String getHolderDID() {
        return holderDID;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getVcId() {
        return vcId;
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

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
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
