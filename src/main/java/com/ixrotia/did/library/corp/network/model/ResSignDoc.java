/*
 * Holds ten independent string fields, among them a resultCode and resultMessage pair and a
 * signDoc value; every accessor is a plain get or set with no validation, parsing or defaulting,
 * so each field is null until its setter runs.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResSignDoc {

    private String crtfcTy;
    private String holderDID;
    private String jweKeyIdx;
    /**
     * Nothing in this class keeps resultCode and resultMessage consistent; each can be set, or
     * left null, on its own.
     */
    private String resultCode;
    private String resultMessage;
    /**
     * signDoc is kept as one opaque string; any structure inside it is not parsed here.
     */
    private String signDoc;
    private String vcId;
    private String verifyOS;
    /**
     * verifyOS and verifyTy are separate strings with no cross-check between them.
     */
    private String verifyTy;
    private String vpInfo;

    public String getCrtfcTy() {
        return crtfcTy;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getJweKeyIdx() {
        return jweKeyIdx;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getSignDoc() {
        return signDoc;
    }

    public String getVcId() {
        return vcId;
    }

    public String getVerifyOS() {
        return verifyOS;
    }

    public String getVerifyTy() {
        return verifyTy;
    }

    public String getVpInfo() {
        return vpInfo;
    }

    public void setCrtfcTy(String crtfcTy) {
        this.crtfcTy = crtfcTy;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setJweKeyIdx(String jweKeyIdx) {
        this.jweKeyIdx = jweKeyIdx;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setSignDoc(String signDoc) {
        this.signDoc = signDoc;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    public void setVerifyOS(String verifyOS) {
        this.verifyOS = verifyOS;
    }

    public void setVerifyTy(String verifyTy) {
        this.verifyTy = verifyTy;
    }

    public void setVpInfo(String vpInfo) {
        this.vpInfo = vpInfo;
    }
}
