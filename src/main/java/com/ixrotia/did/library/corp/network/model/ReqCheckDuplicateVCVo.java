/*
 * Mutable holder for holderDID, keyIndex and vcType, with one plain getter and setter per field.
 * Fields start null and setters accept any value, so callers must fill all three before the object
 * is used.
 */
package com.ixrotia.did.library.corp.network.model;

public class ReqCheckDuplicateVCVo {
    private String holderDID;
    private String keyIndex;
    private String vcType;

    public String getHolderDID() {
        return holderDID;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public String getVcType() {
        return vcType;
    }

    public void setHolderDID(String holderDID) {
        this.holderDID = holderDID;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setVcType(String vcType) {
        this.vcType = vcType;
    }
}
