package com.ixrotia.did.library.corp.network.model;

/**
 * Reply body of certify/pc/signDocFromApp.
 */
public class ResSignDocFromAppVo {

    /**
     * Both are kept as strings, and a field missing from the reply stays null.
     */
    private String resultCode;
    private String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
