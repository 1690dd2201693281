/*
 * Holds the resultCode and resultData strings of an automatic VC creation response. Unlike
 * ResCreateManualVCVo, its payload field is resultData rather than credential.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResCreateAutoVCVo {

    private String resultCode;
    private String resultData;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
