/*
 * Holds an idx and an oriDoc string. Both are stored and returned unchanged and stay null until
 * their setters run.
 */
package com.ixrotia.did.library.corp.network.model;

public class ResDOriginalTxt {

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
