/*
 * Mutable holder for certificationNumber and certificationType, each with a plain getter and
 * setter.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqOriginalTextVo {
    private String certificationNumber;
    /**
     * certificationType starts as "qr" for every new instance, so callers only need to set it for
     * another type. Passing null to the setter replaces the default with null.
     */
    private String certificationType = "qr";

    public String getCertificationNumber() {
        return certificationNumber;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public void setCertificationNumber(String certificationNumber) {
        this.certificationNumber = certificationNumber;
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }
}
