/*
 * Carries the eight string values of a VP submission request and turns them into JSON. Callers
 * fill the fields through the setters and then call toJSONString, whose output reflects whatever
 * was set at that moment. Fields left unset stay null.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.Gson;

public class ReqSubmitVPVo {

    private String crtfcTy;
    private String holderDID;
    private String jweKeyIdx;
    private String keyIndex;
    private String submitPurpose;
    private String vcId;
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

    public String getKeyIndex() {
        return keyIndex;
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

    public void setCrtfcTy(String crtfcTy) {
        this.crtfcTy = crtfcTy;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setJweKeyIdx(String jweKeyIdx) {
        this.jweKeyIdx = jweKeyIdx;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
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

    /**
     * Gson serializes by reflection over the declared fields, so each JSON key is the exact field
     * name and renaming a field changes the output. A default Gson instance leaves null fields
     * out, so an object with only holderDID set to abc yields {"holderDID":"abc"}.
     */
    public String toJSONString() {
        return  (new Gson()).toJson(this).toString();
    }

}
