/*
 * Holds the filter and paging values of a visit schedule list request: holderNm, the
 * regDateSta/regDateEnd and visitDateSta/visitDateEnd bounds, and the ints startList and limit.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqVisitScheduleList {

    private String holderNm;
    /**
     * limit and startList are primitives, so an unset value reads as 0 rather than null, and a
     * caller cannot tell 0 from a value never given. No method rejects negative values.
     */
    private int limit;
    private String regDateEnd;
    private String regDateSta;
    private int startList;
    /**
     * The date bounds are free-form strings with no parsing or ordering check, so a Sta value
     * later than its End value is accepted as is.
     */
    private String visitDateEnd;
    private String visitDateSta;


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

    public String getVisitDateEnd() {
        return visitDateEnd;
    }

    public String getVisitDateSta() {
        return visitDateSta;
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

    public void setVisitDateEnd(String visitDateEnd) {
        this.visitDateEnd = visitDateEnd;
    }

    public void setVisitDateSta(String visitDateSta) {
        this.visitDateSta = visitDateSta;
    }
}
