/*
 * Holds the filter and paging values of a visit user list request; it has the same fields as
 * ReqVisitScheduleList minus the two visitDate bounds.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqVisitUserList {

    private String holderNm;
    /**
     * Primitive ints default to 0 when their setters are never called, so an unset limit or
     * startList reads as 0 rather than null.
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
