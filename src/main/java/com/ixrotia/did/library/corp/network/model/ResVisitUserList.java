/*
 * Holds three strings, holderNm, regDateSta and regDateEnd, and two ints, limit and startList,
 * each set and read through plain accessors with no range check.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResVisitUserList {

    private String holderNm;
    /**
     * limit and startList are primitives that read 0 until set, and negative values are accepted
     * exactly as stored.
     */
    private int limit;
    private String regDateEnd;
    private String regDateSta;
    private int startList;

    public String getHolderNm() {
        return holderNm;
    }

    public int getLimit() {
        return limit;
    }

    public String getRegDateEnd() {
        return regDateEnd;
    }

    public String getRegDateSta() {
        return regDateSta;
    }

    public int getStartList() {
        return startList;
    }

    public void setHolderNm(String holderNm) {
        this.holderNm = holderNm;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRegDateEnd(String regDateEnd) {
        this.regDateEnd = regDateEnd;
    }

    public void setRegDateSta(String regDateSta) {
        this.regDateSta = regDateSta;
    }

    public void setStartList(int startList) {
        this.startList = startList;
    }
}
