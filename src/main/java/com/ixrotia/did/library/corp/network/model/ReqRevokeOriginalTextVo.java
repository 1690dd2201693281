/*
 * Mutable holder for deviceId, did, keyIndex, type and vcId that can render itself as JSON through
 * Gson.
 */
package com.ixrotia.did.library.corp.network.model;

import com.google.gson.Gson;

public class ReqRevokeOriginalTextVo {
    private String deviceId;
    private String did;
    private String keyIndex;
    private String type;
    private String vcId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDid() {
        return did;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getType() {
        return type;
    }

    public String getVcId() {
        return vcId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVcId(String vcId) {
        this.vcId = vcId;
    }

    /**
     * Creates a fresh default Gson on each call, so JSON keys match the field names (for example
     * "did" and "type") and null fields are omitted. The trailing toString() returns the same
     * string.
     */
    public String toJSONString() {
        return new Gson().toJson(this).toString();
    }
}
