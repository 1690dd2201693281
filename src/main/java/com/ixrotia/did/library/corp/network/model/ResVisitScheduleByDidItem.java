/*
 * Holds thirteen string fields with plain getters and setters; every value, the date and time
 * fields included, is kept as the raw text supplied, with no parsing, validation or defaulting.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResVisitScheduleByDidItem {

    /**
     * Uses the holderDid spelling, not the holderDID of the other classes; a JSON mapping by field
     * name treats these as different keys.
     */
    private String holderDid;
    private String holderNm;
    /**
     * idx is a string here, so ordering or comparing two entries by it is textual: "10" sorts
     * before "9".
     */
    private String idx;
    private String rgsDt;
    private String rgsId;
    private String updtDt;
    private String updtId;
    /**
     * vcSttus is a String in this class but an int in ResVisitScheduleListItem, so values cannot
     * be passed between the two without conversion.
     */
    private String vcSttus;
    /**
     * visitDt, visitStTime and visitEndTime are independent strings; nothing checks their format
     * or that the start time comes before the end time.
     */
    private String visitDt;
    private String visitEndTime;
    private String visitPlace;
    private String visitScheId;
    private String visitStTime;

    public String getHolderDid() {
        return holderDid;
    }

    public String getHolderNm() {
        return holderNm;
    }

    public String getIdx() {
        return idx;
    }

    public String getRgsDt() {
        return rgsDt;
    }

    public String getRgsId() {
        return rgsId;
    }

    public String getUpdtDt() {
        return updtDt;
    }

    public String getUpdtId() {
        return updtId;
    }

    public String getVcSttus() {
        return vcSttus;
    }

    public String getVisitDt() {
        return visitDt;
    }

    public String getVisitEndTime() {
        return visitEndTime;
    }

    public String getVisitPlace() {
        return visitPlace;
    }

    public String getVisitScheId() {
        return visitScheId;
    }

    public String getVisitStTime() {
        return visitStTime;
    }

    public void setHolderDid(String holderDid) {
        this.holderDid = holderDid;
    }

    public void setHolderNm(String holderNm) {
        this.holderNm = holderNm;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setRgsDt(String rgsDt) {
        this.rgsDt = rgsDt;
    }

    public void setRgsId(String rgsId) {
        this.rgsId = rgsId;
    }

    public void setUpdtDt(String updtDt) {
        this.updtDt = updtDt;
    }

    public void setUpdtId(String updtId) {
        this.updtId = updtId;
    }

    public void setVcSttus(String vcSttus) {
        this.vcSttus = vcSttus;
    }

    public void setVisitDt(String visitDt) {
        this.visitDt = visitDt;
    }

    public void setVisitEndTime(String visitEndTime) {
        this.visitEndTime = visitEndTime;
    }

    public void setVisitPlace(String visitPlace) {
        this.visitPlace = visitPlace;
    }

    public void setVisitScheId(String visitScheId) {
        this.visitScheId = visitScheId;
    }

    public void setVisitStTime(String visitStTime) {
        this.visitStTime = visitStTime;
    }
}
