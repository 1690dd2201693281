/*
 * Mutable holder for certificationNumber, certificationType, crtfcTy, holderDID, jweKeyIdx,
 * signDoc, vcId and vpInfo, each with a plain getter and setter. Only certificationType has a
 * default, and every other field starts null.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqSignDocFromAppVo {
    private String certificationNumber;
    private String crtfcTy;
    private String holderDID;
    private String jweKeyIdx;
    private String signDoc;
    private String vcId;
    /**
     * vpInfo and signDoc are opaque strings that no accessor inspects or transforms.
     */
    private String vpInfo;
    /**
     * certificationType begins as "qr", the same default as in ReqOriginalTextVo. It is a separate
     * field from crtfcTy, and nothing here keeps the two in step.
     */
    private String certificationType = "qr";

    public String getCertificationNumber() {
        return certificationNumber;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public String getCrtfcTy() {
        return crtfcTy;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getJweKeyIdx() {
        return jweKeyIdx;
    }

    public String getSignDoc() {
        return signDoc;
    }

    public String getVcId() {
        return vcId;
    }

    public String getVpInfo() {
        return vpInfo;
    }

    public void setCertificationNumber(String certificationNumber) {
        this.certificationNumber = certificationNumber;
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }

    public void setCrtfcTy(String crtfcTy) {
        this.crtfcTy = crtfcTy;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setJweKeyIdx(String jweKeyIdx) {
        this.jweKeyIdx = jweKeyIdx;
    }

    public void setSignDoc(String signDoc) {
        this.signDoc = signDoc;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    public void setVpInfo(String vpInfo) {
        this.vpInfo = vpInfo;
    }
}
