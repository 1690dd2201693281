/*
 * Mutable holder for holderDID, holderNm, visitDate, visitPlace and a start and end time, each
 * with a plain getter and setter.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqCreateVisitSchedule {
    /*
    holderDID 대리인 DID
    holderNm 대리인명
    visitDate 방문일자
    visitEndTime 방문종료시간
    visitPlace 방문장소
    visitStTime 방문시작시간
    * */
    private String holderDID;
    private String holderNm;
    /**
     * visitDate, visitStTime and visitEndTime are plain strings, so no format is checked. Nothing
     * ensures the end time falls after the start time, so the caller must supply consistent
     * values.
     */
    private String visitDate;
    private String visitEndTime;
    private String visitPlace;
    private String visitStTime;

    public String getHolderDID() {
        return holderDID;
    }

    public String getHolderNm() {
        return holderNm;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public String getVisitEndTime() {
        return visitEndTime;
    }

    public String getVisitPlace() {
        return visitPlace;
    }

    public String getVisitStTime() {
        return visitStTime;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setHolderNm(String holderNm) {
        this.holderNm = holderNm;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public void setVisitEndTime(String visitEndTime) {
        this.visitEndTime = visitEndTime;
    }

    public void setVisitPlace(String visitPlace) {
        this.visitPlace = visitPlace;
    }

    public void setVisitStTime(String visitStTime) {
        this.visitStTime = visitStTime;
    }
}
