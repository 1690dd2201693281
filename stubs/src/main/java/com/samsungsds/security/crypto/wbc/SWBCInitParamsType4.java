/*
 * Stand-in for an outside SDK that cannot be had here (white-box crypto SDK). The app reaches it only on the BANK
 * server type, which InitConfig never selects; every call refuses.
 */
package com.samsungsds.security.crypto.wbc;

public class SWBCInitParamsType4 {
    private SWBCTable swbcTable;
    private byte[] mc;
    private SWBCCipherMode cipherMode;

    public void setSwbcTable(SWBCTable swbcTable) {
        this.swbcTable = swbcTable;
    }

    public void setMc(byte[] mc) {
        this.mc = mc;
    }

    public void setCipherMode(SWBCCipherMode cipherMode) {
        this.cipherMode = cipherMode;
    }
}
