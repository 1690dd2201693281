/*
 * Mutable holder for six strings: email, keyIndex, name, phone, verifierDID and
 * verifierMemberInfo. Each has a plain getter and setter.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqCreateDIDVerifyVo {
    private String email;
    private String keyIndex;
    private String name;
    /**
     * phone is stored as text, so leading zeros and separators survive unchanged.
     */
    private String phone;
    private String verifierDID;
    /**
     * verifierMemberInfo is a single string that no accessor parses. Any structure inside it must
     * be encoded by the caller before setting and decoded after reading.
     */
    private String verifierMemberInfo;

    public String getEmail() {
        return email;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getVerifierDID() {
        return verifierDID;
    }

    public String getVerifierMemberInfo() {
        return verifierMemberInfo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerifierDID(String verifierDID) {
        this.verifierDID = verifierDID;
    }

    public void setVerifierMemberInfo(String verifierMemberInfo) {
        this.verifierMemberInfo = verifierMemberInfo;
    }
}
