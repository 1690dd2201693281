/*
 * Holds five strings: originalMessage, originalText, resultCode, resultMessage and signAbleAuthty.
 * It has no logic; each field is stored and returned as given and starts as null. signAbleAuthty
 * is a plain string, so any value is accepted with no check against a fixed set.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResOriginalTextVo {

    private String originalMessage;
    private String originalText;
    private String resultCode;
    private String resultMessage;
    private String signAbleAuthty;

    public String getOriginalMessage() {
        return originalMessage;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getSignAbleAuthty() {
        return signAbleAuthty;
    }

    public void setOriginalMessage(String originalMessage) {
        this.originalMessage = originalMessage;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setSignAbleAuthty(String signAbleAuthty) {
        this.signAbleAuthty = signAbleAuthty;
    }
}
