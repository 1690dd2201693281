/*
 * Stand-in for an outside SDK that cannot be had here (white-box crypto SDK). The app reaches it only on the BANK
 * server type, which InitConfig never selects; every call refuses.
 */
package com.samsungsds.security.crypto.wbc;

public interface SWBC {
    SWBCStatus init(SWBCInitParamsType4 params);

    SWBCStatus encrypt(byte[] iv, byte[] src, byte[] dst, int length, int[] outputLength);

    SWBCStatus decrypt(byte[] iv, byte[] src, byte[] dst, int length, int[] outputLength);
}
