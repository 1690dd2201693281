/*
 * Plain mutable bean holding the eight string values of a verify request that includes signDoc. It
 * has no logic, and every field stays null until its setter is called.
 */
package com.ixrotia.did.library.corp.network.model;

/**
 * Shares most field names with ReqSubmitVPVo but has signDoc and verifyOS in place of keyIndex and
 * submitPurpose. It offers no JSON helper, so conversion happens outside this class.
 */
public class ReqVerifyToSignDoc {

        private String crtfcTy;
        private String holderDID;
        private String jweKeyIdx;
        private String signDoc;
        private String vcId;
        private String verifyOS;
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
