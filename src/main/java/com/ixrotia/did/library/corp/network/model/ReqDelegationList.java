/*
 * Mutable holder for a single delegationDID string, read and written through one plain getter and
 * setter.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqDelegationList {
    private String delegationDID;

    public String getDelegationDID() {
        return delegationDID;
    }

    public void setDelegationDID(String delegationDID) {
        this.delegationDID = delegationDID;
    }
}
