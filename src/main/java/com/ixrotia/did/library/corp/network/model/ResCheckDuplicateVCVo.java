/*
 * Holds a resultCode and a duplicateVC flag. duplicateVC is a primitive boolean, so when it is
 * never set it reads as false, which looks the same as an explicit not-duplicate answer.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResCheckDuplicateVCVo {

    private boolean duplicateVC;
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public boolean isDuplicateVC() {
        return duplicateVC;
    }

    public void setDuplicateVC(boolean duplicateVC) {
        this.duplicateVC = duplicateVC;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

}
