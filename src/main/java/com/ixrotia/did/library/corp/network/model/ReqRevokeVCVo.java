/*
 * Mutable holder for eight strings: holderDID, issuerDID, keyIndex, oriIdx, revokeReason,
 * revokeType, signDoc and vcId. It has all the fields of ReqRevokeDIDVo plus issuerDID, revokeType
 * and vcId. The classes share no supertype, so neither can stand in for the other.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqRevokeVCVo {
    private String holderDID;
    private String issuerDID;
    private String keyIndex;
    private String oriIdx;
    private String revokeReason;
    /**
     * revokeType and revokeReason are free-form strings, and no allowed values are enforced here.
     */
    private String revokeType;
    /**
     * signDoc passes through its getter and setter unchanged.
     */
    private String signDoc;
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

    public String getOriIdx() {
        return oriIdx;
    }

    public String getRevokeReason() {
        return revokeReason;
    }

    public String getRevokeType() {
        return revokeType;
    }

    public String getSignDoc() {
        return signDoc;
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

    public void setOriIdx(String oriIdx) {
        this.oriIdx = oriIdx;
    }

    public void setRevokeReason(String revokeReason) {
        this.revokeReason = revokeReason;
    }

    public void setRevokeType(String revokeType) {
        this.revokeType = revokeType;
    }

    public void setSignDoc(String signDoc) {
        this.signDoc = signDoc;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }
}
