/*
 * Holds eight string fields and an int vcSttus through plain getters and setters, with no
 * validation or conversion between them.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResVisitScheduleListItem {

    /**
     * holderDID and vcID keep this class's capitalisation, which differs from holderDid in
     * ResVisitScheduleByDidItem.
     */
    private String holderDID;
    private String holderNm;
    private String vcID;
    /**
     * Being a primitive int, vcSttus reads 0 when never set, so an unset status cannot be told
     * apart from an explicit 0.
     */
    private int vcSttus;
    /**
     * Named visitDate here but visitDt in ResVisitScheduleByDidItem; code copying between the two
     * must map the names by hand.
     */
    private String visitDate;
    private String visitEndTime;
    private String visitPlace;
    private String visitScheId;
    /**
     * visitStTime and visitEndTime are plain strings, so comparing them is textual rather than by
     * time value.
     */
    private String visitStTime;

    public String getHolderDID() {
        return holderDID;
    }

    public String getHolderNm() {
        return holderNm;
    }

    public String getVcID() {
        return vcID;
    }

    public int getVcSttus() {
        return vcSttus;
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

    public String getVisitScheId() {
        return visitScheId;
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

    public void setVcID(String vcID) {
        this.vcID = vcID;
    }

    public void setVcSttus(int vcSttus) {
        this.vcSttus = vcSttus;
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

    public void setVisitScheId(String visitScheId) {
        this.visitScheId = visitScheId;
    }

    public void setVisitStTime(String visitStTime) {
        this.visitStTime = visitStTime;
    }
}
