package com.ixrotia.did.library.corp.network.model;

/**
 * Request body holding only a DID.
 */
public class ReqAssertionMethod {
    private String did;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
