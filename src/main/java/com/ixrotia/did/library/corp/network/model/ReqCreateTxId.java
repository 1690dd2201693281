/*
 * Mutable holder for certificationType, originalMessage and originalText, with a plain getter and
 * setter per field.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqCreateTxId {
    /**
     * Unlike ReqOriginalTextVo and ReqSignDocFromAppVo, this certificationType has no default and
     * starts null until set.
     */
    private String certificationType;
    private String originalMessage;
    private String originalText;

    public String getCertificationType() {
        return certificationType;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }

    public void setOriginalMessage(String originalMessage) {
        this.originalMessage = originalMessage;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }
}
