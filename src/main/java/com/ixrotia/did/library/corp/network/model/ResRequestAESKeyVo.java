/*
 * Holds secretKey, resultCode, keyIndex and ecPublicKey, all as strings with no decoding or length
 * check. keyIndex has the same name and type as the keyIndex field on ReqSubmitVPVo, ReqVerifyVPVo
 * and ReqVerifyVPByVpIdxVo, so a caller can pass it on unchanged.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResRequestAESKeyVo {

    private String secretKey;
    private String resultCode;
    private String keyIndex;
    private String ecPublicKey;

    public String getEcPublicKey() {
        return ecPublicKey;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setEcPublicKey(String ecPublicKey) {
        this.ecPublicKey = ecPublicKey;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
