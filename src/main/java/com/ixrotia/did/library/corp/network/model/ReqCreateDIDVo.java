/*
 * Mutable holder for nine strings: birthDay, deviceId, the EC public key in two forms, email,
 * keyIndex, mobile, name and userHash. Each has a plain getter and setter. None are validated or
 * derived from one another, so callers fill every field themselves.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqCreateDIDVo {
    /*
    * deviceId 디바이스 ID 값
    * ecHolderPublicKey 디바이스별 암호화용 EC 키값
    * ecHolderPublicKeyHex ecHolderPublicKey의 hex값
    * */
    private String birthDay;
    private String deviceId;
    /**
     * ecHolderPublicKey and ecHolderPublicKeyHex are set independently, and nothing here derives
     * one from the other. A caller that changes one must update the other to keep them in step.
     */
    private String ecHolderPublicKey;
    private String ecHolderPublicKeyHex;
    private String email;
    private String keyIndex;
    /**
     * mobile and birthDay are plain strings, so no number or date format is checked, and leading
     * zeros in mobile are kept.
     */
    private String mobile;
    private String name;
    private String userHash;

    public String getBirthDay() {
        return birthDay;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEcHolderPublicKey() {
        return ecHolderPublicKey;
    }

    public String getEcHolderPublicKeyHex() {
        return ecHolderPublicKeyHex;
    }

    public String getEmail() {
        return email;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getUserHash() {
        return userHash;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEcHolderPublicKey(String ecHolderPublicKey) {
        this.ecHolderPublicKey = ecHolderPublicKey;
    }

    public void setEcHolderPublicKeyHex(String ecHolderPublicKeyHex) {
        this.ecHolderPublicKeyHex = ecHolderPublicKeyHex;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

}
