/*
 * Stand-in for an outside SDK that cannot be had here (white-box crypto SDK). The app reaches it only on the BANK
 * server type, which InitConfig never selects; every call refuses.
 */
package com.samsungsds.security.crypto.wbc;

public enum SWBCType {
    TYPE_4
}
