package com.ixrotia.did.library.corp.network.model;

/**
 * Reply of holder/createDID: the new DID and the key the server registered for it.
 */
public class ResCreateDIDVo {

    /**
     * All three stay null until set or filled from the reply, and a field missing from the reply
     * stays null.
     */
    private String did;
    private String publicKey;
    private String publicKeyId;

    public String getDid() {
        return did;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPublicKeyId() {
        return publicKeyId;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setPublicKeyId(String publicKeyId) {
        this.publicKeyId = publicKeyId;
    }
}
