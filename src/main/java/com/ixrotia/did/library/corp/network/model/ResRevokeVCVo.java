/*
 * Wraps one boolean, revokeState; being a primitive, it reads false until setRevokeState is
 * called.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResRevokeVCVo {

    private boolean revokeState;

    public boolean isRevokeState() {
        return revokeState;
    }

    public void setRevokeState(boolean revokeState) {
        this.revokeState = revokeState;
    }
}
