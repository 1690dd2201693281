/*
 * Mutable holder for four strings: holderDID, issuerDID, keyIndex and vcId. Each has a plain
 * getter and setter with no validation, so a field stays null until its setter runs and accepts
 * any string, including an empty one.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqAppprovalVC {
    private String holderDID;
    private String issuerDID;
    private String keyIndex;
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

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }
}
