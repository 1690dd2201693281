package com.ixrotia.did.library.corp.common.define;

/**
 * Each constant carries the string key sent as revokeType, not the enum name.
 */
public enum E_RevokeType {

    /**
     * Sends "revokeTypeDisposal", so renaming the constant does not change the value sent.
     */
    DISPOSAL("revokeTypeDisposal");

    private final String type;

    private E_RevokeType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
