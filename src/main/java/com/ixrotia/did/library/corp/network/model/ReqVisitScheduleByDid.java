/*
 * Pairs a holderDID with a deleteAt value for a schedule request by DID. deleteAt is kept as a
 * String, so its format is left entirely to the caller.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqVisitScheduleByDid {

    private String deleteAt;
    private String holderDID;

    public String getDeleteAt() {
        return deleteAt;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public void setDeleteAt(String deleteAt) {
        this.deleteAt = deleteAt;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }
}
