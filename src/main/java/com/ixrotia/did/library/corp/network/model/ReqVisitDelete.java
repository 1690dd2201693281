/*
 * Wraps a single holderDID string for a visit delete request; it stays null until setHolderDID is
 * called.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqVisitDelete {

    private String holderDID;

    public String getHolderDID() {
        return holderDID;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }
}
