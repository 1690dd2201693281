/*
 * Mutable holder for holderDID, keyIndex and the paging values page and itemsPerPage, each with a
 * plain getter and setter.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqGetVCListByHolderVo {
    private String holderDID;
    /**
     * itemsPerPage and page are Strings. This paging pair differs from the start and limit pair
     * used by ReqGetVCListVo and ReqGetIssuerListVo.
     */
    private String itemsPerPage;
    private String keyIndex;
    private String page;

    public String getHolderDID() {
        return holderDID;
    }

    public String getItemsPerPage() {
        return itemsPerPage;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getPage() {
        return page;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setItemsPerPage(String itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
