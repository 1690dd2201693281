/*
 * Mutable holder for agency, email, holderDID, holderNm and phone, each with a plain getter and
 * setter and no validation.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqCreateVisitor {

    /*
    * holderDID 방문자(대리인) DID
    * holderNm 방문자(대리인) 이름
    * email 방문자(대리인) 이메일
    * phone 방문자(대리인) 휴대전화번호
    * */
    private String agency;
    private String email;
    /**
     * holderDID and holderNm are independent fields, so nothing ties a name to the DID it is set
     * alongside.
     */
    private String holderDID;
    private String holderNm;
    /**
     * phone and email are kept as raw text with no format check, and an unset field reads back as
     * null.
     */
    private String phone;

    public String getAgency() {
        return agency;
    }

    public String getEmail() {
        return email;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getHolderNm() {
        return holderNm;
    }

    public String getPhone() {
        return phone;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setHolderNm(String holderNm) {
        this.holderNm = holderNm;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
