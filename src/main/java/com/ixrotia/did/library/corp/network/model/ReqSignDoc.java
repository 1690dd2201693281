package com.ixrotia.did.library.corp.network.model;

/**
 * Request body holding only a transaction id.
 */
public class ReqSignDoc {
    private String txId;

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }
}
