/*
 * Stand-in for an outside SDK that cannot be had here (Nexledger ledger SDK). The app reaches it only on the BANK
 * server type, which InitConfig never selects; every call refuses.
 */
package com.sds.nexledger.sdk.key;

public class NexledgerKey {
    public String generatePrivateKey() throws Exception {
        throw new UnsupportedOperationException("Nexledger SDK not available");
    }

    public String extractPublicKey(String privateKey) throws Exception {
        throw new UnsupportedOperationException("Nexledger SDK not available");
    }
}
