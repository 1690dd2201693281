/*
 * Mutable holder for adminId, oriIdx, revokeReason, signDoc and verifierMemberDID, each with a
 * plain getter and setter.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqRevokeVerifierDIDVo {
    private String adminId;
    private String oriIdx;
    private String revokeReason;
    private String signDoc;
    /**
     * Shares oriIdx, revokeReason and signDoc with ReqRevokeDIDVo and ReqRevokeVCVo, but
     * identifies its subject by verifierMemberDID and adminId instead of holderDID. There is no
     * common supertype, so code that handles all three must treat them separately.
     */
    private String verifierMemberDID;

    public String getAdminId() {
        return adminId;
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

    public String getVerifierMemberDID() {
        return verifierMemberDID;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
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

    public void setVerifierMemberDID(String verifierMemberDID) {
        this.verifierMemberDID = verifierMemberDID;
    }
}
