/*
 * Stand-in for an outside SDK that cannot be had here (white-box crypto SDK). The app reaches it only on the BANK
 * server type, which InitConfig never selects; every call refuses.
 */
package com.samsungsds.security.crypto.wbc;

import java.io.InputStream;

public class SWBCFactory {
    public static SWBCStatus loadTableStream(InputStream in, SWBCTable table) {
        return SWBCStatus.SWBC_UNAVAILABLE;
    }

    public static SWBC newSWBC(SWBCCreationParams params) {
        throw new UnsupportedOperationException("white-box crypto SDK not available");
    }
}
