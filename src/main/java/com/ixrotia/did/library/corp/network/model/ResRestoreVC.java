/*
 * Bundles a VCredential with two identifying strings, holderDID and vcid; each is set and read on
 * its own with no validation.
 */
package com.ixrotia.did.library.corp.network.model;

import com.ixrotia.did.library.corp.common.model.VCredential;

public class ResRestoreVC {

    /**
     * Stored by reference, so changes the caller makes to that VCredential afterwards are visible
     * through this object.
     */
    private VCredential credentialInfo;
    private String holderDID;
    private String vcid;

    public VCredential getCredentialInfo() {
        return credentialInfo;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getVcid() {
        return vcid;
    }

    public void setCredentialInfo(VCredential credentialInfo) {
        this.credentialInfo = credentialInfo;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setVcid(String vcid) {
        this.vcid = vcid;
    }
}
