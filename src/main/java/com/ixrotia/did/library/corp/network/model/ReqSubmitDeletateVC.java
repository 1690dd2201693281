/*
 * Holds the ten string values of a delegated VC submission request as a plain mutable bean with no
 * logic of its own. Each setter stores its argument unchanged and each getter returns the stored
 * reference. Any field never set stays null, and no method checks format, emptiness or whether the
 * fields agree with one another.
 */
package com.ixrotia.did.library.corp.network.model;

/**
 * Unlike ReqSubmitVPVo, it carries delegationDID, signDoc and credentialInfo but no keyIndex. It
 * also has no toJSONString method, so callers must turn it into JSON by other means.
 */
public class ReqSubmitDeletateVC {

    private String crtfcTy;
    private String jweKeyIdx;
    private String delegationDID;
    private String signDoc;
    private String holderDID;
    private String credentialInfo;
    private String submitPurpose;
    private String vpInfo;
    private String vcId;
    private String verifyTy;

    public String getCredentialInfo() {
        return credentialInfo;
    }

    public String getCrtfcTy() {
        return crtfcTy;
    }

    public String getDelegationDID() {
        return delegationDID;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getJweKeyIdx() {
        return jweKeyIdx;
    }

    public String getSignDoc() {
        return signDoc;
    }

    public String getSubmitPurpose() {
        return submitPurpose;
    }

    public String getVcId() {
        return vcId;
    }

    public String getVerifyTy() {
        return verifyTy;
    }

    public String getVpInfo() {
        return vpInfo;
    }

    public void setCredentialInfo(String credentialInfo) {
        this.credentialInfo = credentialInfo;
    }

    public void setCrtfcTy(String crtfcTy) {
        this.crtfcTy = crtfcTy;
    }

    public void setDelegationDID(String delegationDID) {
        this.delegationDID = delegationDID;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setJweKeyIdx(String jweKeyIdx) {
        this.jweKeyIdx = jweKeyIdx;
    }

    public void setSignDoc(String signDoc) {
        this.signDoc = signDoc;
    }

    public void setSubmitPurpose(String submitPurpose) {
        this.submitPurpose = submitPurpose;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    public void setVerifyTy(String verifyTy) {
        this.verifyTy = verifyTy;
    }

    public void setVpInfo(String vpInfo) {
        this.vpInfo = vpInfo;
    }
}
