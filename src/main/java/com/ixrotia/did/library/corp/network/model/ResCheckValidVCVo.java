package com.ixrotia.did.library.corp.network.model;

/**
 * Reply of vc/checkValidVC: false for a revoked or unsigned credential.
 */
public class ResCheckValidVCVo {

    /**
     * Defaults to false, so a reply that lacks this field reads as not valid.
     */
    private boolean valid;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
