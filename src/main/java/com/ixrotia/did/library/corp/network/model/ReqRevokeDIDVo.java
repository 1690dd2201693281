/*
 * Mutable holder for holderDID, keyIndex, oriIdx, revokeReason and signDoc, each with a plain
 * getter and setter and no validation.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqRevokeDIDVo {
    private String holderDID;
    private String keyIndex;
    private String oriIdx;
    private String revokeReason;
    /**
     * signDoc is stored as an opaque string that no accessor signs, checks or decodes, so the
     * caller must supply it already in its final form.
     */
    private String signDoc;

    public String getHolderDID() {
        return holderDID;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getOriIdx() {
        return oriIdx;
    }

    public String getRevokeReason() {
        return revokeReason;
    }

    public String getSignDoc() {
        return signDoc;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setOriIdx(String oriIdx) {
        this.oriIdx = oriIdx;
    }

    public void setRevokeReason(String revokeReason) {
        this.revokeReason = revokeReason;
    }

    public void setSignDoc(String signDoc) {
        this.signDoc = signDoc;
    }
}
