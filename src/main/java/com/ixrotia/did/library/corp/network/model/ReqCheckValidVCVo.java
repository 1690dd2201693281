/*
 * Mutable holder for holderDID, issuerDID, keyIndex and vcId that can also render itself as JSON
 * through Gson.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.Gson;

public class ReqCheckValidVCVo {
    private String holderDID;
    private String issuerDID;
    private String keyIndex;
    private String vcId;

    public String getHolderDID() {
        return holderDID;
    }

    public String getIssuerDID() {
        return issuerDID;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getVcId() {
        return vcId;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setIssuerDID(String issuerDID) {
        this.issuerDID = issuerDID;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    /**
     * Builds a new Gson with default settings on each call. The JSON keys are therefore the field
     * names as declared, and fields that are still null are left out of the output. The trailing
     * toString() returns the same string.
     */
    public String toJSONString() {
        return new Gson().toJson(this).toString();
    }
}
