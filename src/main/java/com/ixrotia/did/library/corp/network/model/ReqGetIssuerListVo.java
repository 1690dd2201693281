/*
 * Mutable holder for holderDID, keyIndex and the paging pair start and limit, each with a plain
 * getter and setter.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqGetIssuerListVo {
    private String holderDID;
    private String keyIndex;
    /**
     * limit and start are Strings, not numbers, so non-numeric or negative text is stored without
     * complaint.
     */
    private String limit;
    private String start;

    public String getHolderDID() {
        return holderDID;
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

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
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
