package com.ixrotia.did.library.corp.network.model;

/**
 * Response for a presentation submission, giving its result and the index assigned to it.
 */
public class ResSubmitVPVo {

    /**
     * Kept as a String, so the result is not reduced to a boolean here.
     */
    private String submitResult;
    private String vpIdx;

    public String getSubmitResult() {
        return submitResult;
    }

    public String getVpIdx() {
        return vpIdx;
    }

    public void setSubmitResult(String submitResult) {
        this.submitResult = submitResult;
    }

    public void setVpIdx(String vpIdx) {
        this.vpIdx = vpIdx;
    }
}
