/*
 * Holds the holderDID and vcId pair for a visit schedule delete request. Both start as null and
 * are stored and returned exactly as given.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqVisitDeleteSched {

    private String holderDID;
    private String vcId;

    public String getHolderDID() {
        return holderDID;
    }

    public String getVcId() {
        return vcId;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }
}
