/*
 * Mutable holder for a single holderDID string with a plain getter and setter.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqRestoreVC {
    private String holderDID;

    public String getHolderDID() {
        return holderDID;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }
}
