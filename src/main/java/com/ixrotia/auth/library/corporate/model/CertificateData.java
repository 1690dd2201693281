/*
 * Mutable holder for one corporate certificate record: login ID, expiration date, certificate ID,
 * certificate DN information, bizrNo and bcId. Each is a String with a plain getter and setter.
 * Nothing is validated or formatted, so fields stay null until they are set, and any string is
 * accepted as given.
 */
package com.ixrotia.auth.library.corporate.model;

public class CertificateData {

    private String loginId; // 기업회원 ID
    private String bizrNo;
    private String expirationDate; // 만료일자
    private String certId; // 기업 인증 ID
    private String certDnInfo; // 기업 인증 DN 정보
    private String bcId;

    public String getBcId() {
        return bcId;
    }

    public String getBizrNo() {
        return bizrNo;
    }

    public String getCertDnInfo() {
        return certDnInfo;
    }

    public String getCertId() {
        return certId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public void setBizrNo(String bizrNo) {
        this.bizrNo = bizrNo;
    }

    public void setCertDnInfo(String certDnInfo) {
        this.certDnInfo = certDnInfo;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
