/*
 * Lists three approval modes, automatic, manual and manual by an admin, each paired with a fixed
 * string key.
 */
package com.ixrotia.did.library.corp.common.define;

public enum E_ApprovalType {

    AUTO("approvalTypeAuto"),
    MANUAL("approvalTypeManual"),
    MANUAL_FROM_ADMIN("approvalTypeManualFromAdmin");

    private final String type;

    private E_ApprovalType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
