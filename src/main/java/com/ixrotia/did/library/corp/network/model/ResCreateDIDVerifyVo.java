/*
 * Wraps a single verifierMemberDID string, the same field that ReqVerifyVPVo and
 * ReqVerifyVPByVpIdxVo carry. It is null until set.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResCreateDIDVerifyVo {

    private String verifierMemberDID;

    public String getVerifierMemberDID() {
        return verifierMemberDID;
    }

    public void setVerifierMemberDID(String verifierMemberDID) {
        this.verifierMemberDID = verifierMemberDID;
    }
}
