/*
 * Mutable holder for issuerDID, keyIndex and the paging pair start and limit. It mirrors
 * ReqGetIssuerListVo except that it carries issuerDID in place of holderDID.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqGetVCListVo {
    private String issuerDID;
    private String keyIndex;
    /**
     * limit and start are kept as text, with no numeric parsing or bounds check here.
     */
    private String limit;
    private String start;

    public String getIssuerDID() {
        return issuerDID;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getLimit() {
        return limit;
    }

    public String getStart() {
        return start;
    }

    public void setIssuerDID(String issuerDID) {
        this.issuerDID = issuerDID;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
