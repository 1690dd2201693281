/*
 * Holds one deviceId string, written by setDeviceID and read by getDeviceId.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqRequestAESKeyVo {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceID(String deviceID) {
        this.deviceId = deviceID;
    }
}
