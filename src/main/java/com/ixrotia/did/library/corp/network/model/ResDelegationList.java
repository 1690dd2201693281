/*
 * Holds one delegation entry of credentialInfo, delegationDID, holderDID and idx. Despite the
 * name, it is a single record, not a list.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResDelegationList {

    /**
     * credentialInfo, delegationDID and holderDID share names and types with fields of
     * ReqSubmitDeletateVC, so an entry's values can be carried over one field at a time.
     */
    private String credentialInfo;
    private String delegationDID;
    private String holderDID;
    private String idx;

    public String getCredentialInfo() {
        return credentialInfo;
    }

    public String getDelegationDID() {
        return delegationDID;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getIdx() {
        return idx;
    }

    public void setCredentialInfo(String credentialInfo) {
        this.credentialInfo = credentialInfo;
    }

    public void setDelegationDID(String delegationDID) {
        this.delegationDID = delegationDID;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }
}
