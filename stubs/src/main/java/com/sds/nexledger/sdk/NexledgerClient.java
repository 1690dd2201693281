/*
 * Stand-in for an outside SDK that cannot be had here (Nexledger ledger SDK). The app reaches it only on the BANK
 * server type, which InitConfig never selects; every call refuses.
 */
package com.sds.nexledger.sdk;

public class NexledgerClient {
    public String signRawTransaction(String rawTransaction, String privateKey, String pin) throws Exception {
        throw new UnsupportedOperationException("Nexledger SDK not available");
    }
}
