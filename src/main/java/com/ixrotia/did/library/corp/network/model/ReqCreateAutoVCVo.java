/*
 * Mutable holder for approvalType, holderDID, issuerDID, keyIndex and vcType, each exposed through
 * a plain getter and setter without validation.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqCreateAutoVCVo {
    /**
     * approvalType and vcType are free-form strings here. No set of allowed values is enforced, so
     * any value the caller sets is returned as is.
     */
    private String approvalType;
    private String holderDID;
    private String issuerDID;
    private String keyIndex;
    private String vcType;

    public String getApprovalType() {
        return approvalType;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getIssuerDID() {
        return issuerDID;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getVcType() {
        return vcType;
    }

    public void setApprovalType(String approvalType) {
        this.approvalType = approvalType;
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

    public void setVcType(String vcType) {
        this.vcType = vcType;
    }
}
