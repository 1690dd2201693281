/*
 * Holds the five strings of a request that names a VP by vpIdx and renders itself as JSON through
 * toString. Setters store values unchanged, unset fields stay null, and nothing is validated.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.Gson;

public class ReqVerifyVPByVpIdxVo {

    private String keyIndex;
    private String verifierMemberDID;
    private String verifyOS;
    private String verifyUUID;
    private String vpIdx;

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getVerifierMemberDID() {
        return verifierMemberDID;
    }

    public String getVerifyOS() {
        return verifyOS;
    }

    public String getVerifyUUID() {
        return verifyUUID;
    }

    public String getVpIdx() {
        return vpIdx;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setVerifierMemberDID(String verifierMemberDID) {
        this.verifierMemberDID = verifierMemberDID;
    }

    public void setVerifyOS(String verifyOS) {
        this.verifyOS = verifyOS;
    }

    public void setVerifyUUID(String verifyUUID) {
        this.verifyUUID = verifyUUID;
    }

    public void setVpIdx(String vpIdx) {
        this.vpIdx = vpIdx;
    }

    /**
     * Returns Gson JSON rather than a debug form, so logging or string concatenation of this
     * object emits the field values keyed by field name. Under Gson's default settings, null
     * fields are omitted.
     */
    @Override
    public String toString() {

        Gson gson = new Gson();

        return gson.toJson(this).toString();

    }

}
