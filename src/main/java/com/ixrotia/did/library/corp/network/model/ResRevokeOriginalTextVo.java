/*
 * Carries two strings, idx and oriDoc, through plain setters and getters; neither is checked or
 * transformed, and both stay null until set.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResRevokeOriginalTextVo {

    private String idx;
    private String oriDoc;

    public String getIdx() {
        return idx;
    }

    public String getOriDoc() {
        return oriDoc;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setOriDoc(String oriDoc) {
        this.oriDoc = oriDoc;
    }
}
