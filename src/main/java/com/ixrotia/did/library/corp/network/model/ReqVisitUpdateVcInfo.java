/*
 * Carries holderDID, vcId, vcSttus and visitScheId for updating the VC tied to a visit schedule.
 * Values are stored and returned unchanged. vcSttus is an arbitrary string, so no set of allowed
 * values is enforced here.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqVisitUpdateVcInfo {

    private  String holderDID;
    private String vcId;
    private String vcSttus;
    private String visitScheId;

    public String getHolderDID() {
        return holderDID;
    }

    public String getVcId() {
        return vcId;
    }

    public String getVcSttus() {
        return vcSttus;
    }

    public String getVisitScheId() {
        return visitScheId;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    public void setVcSttus(String vcSttus) {
        this.vcSttus = vcSttus;
    }

    public void setVisitScheId(String visitScheId) {
        this.visitScheId = visitScheId;
    }
}
