/*
 * Mutable holder for credentialInfo, holderDID and vcId, each read and written through a plain
 * accessor pair with no checks or defaults.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqBackupVC {
    /*
   holderDID	사용자(홀더) DID
   vcId	인증서 ID
   credentialInfo	인증서 파일 정보
    */
    private String credentialInfo;
    /**
     * No accessor transforms this value, so the getter returns exactly the string last given to
     * the setter.
     */
    private String holderDID;
    private String vcId;

    public String getCredentialInfo() {
        return credentialInfo;
    }

    public String getHolderDID() {
        return holderDID;
    }

    public String getVcId() {
        return vcId;
    }

    public void setCredentialInfo(String credentialInfo) {
        this.credentialInfo = credentialInfo;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }
}
