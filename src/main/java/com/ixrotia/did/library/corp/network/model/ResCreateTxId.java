/*
 * Holds the five strings of a transaction-id response (resultCode, qrInfo, certificationNumber,
 * txId and resultMessage) and prints them all through toString.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResCreateTxId {
    private String resultCode;
    private String qrInfo;
    private String certificationNumber;
    private String txId;
    private String resultMessage;

    public String getCertificationNumber() {
        return certificationNumber;
    }

    public String getQrInfo() {
        return qrInfo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getTxId() {
        return txId;
    }

    public void setCertificationNumber(String certificationNumber) {
        this.certificationNumber = certificationNumber;
    }

    public void setQrInfo(String qrInfo) {
        this.qrInfo = qrInfo;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    /**
     * Builds a fixed-format debug string in declaration order and quotes every field; a null field
     * prints as the text null. With only resultCode set to X, the result is
     * ResCreateTxId{resultCode='X', qrInfo='null', certificationNumber='null', txId='null',
     * resultMessage='null'}. Adding a field means editing this method too.
     */
    @Override
    public String toString() {
        return "ResCreateTxId{" +
               "resultCode='" + resultCode + '\'' +
               ", qrInfo='" + qrInfo + '\'' +
               ", certificationNumber='" + certificationNumber + '\'' +
               ", txId='" + txId + '\'' +
               ", resultMessage='" + resultMessage + '\'' +
               '}';
    }
}
