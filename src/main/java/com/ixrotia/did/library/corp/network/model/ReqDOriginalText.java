package com.ixrotia.did.library.corp.network.model;

/**
 * Request body pairing a DID with a type string.
 */
public class ReqDOriginalText {
    private String did;
    private String type;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
