/*
 * Carries holderDID and issuerID for a visit schedule request. Each setter stores its string
 * unchanged, and no check links the two values.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqVisitSchedule {

    private String holderDID;
    private String issuerID;

    public String getHolderDID() {
        return holderDID;
    }

    public String getIssuerID() {
        return issuerID;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setIssuerID(String issuerID) {
        this.issuerID = issuerID;
    }

}
