package com.lordara.cryptox.spec;

/**
 * The library's PBEKeySpec; it is the platform's javax.crypto.spec.PBEKeySpec.
 */
public class PBEKeySpec extends javax.crypto.spec.PBEKeySpec {

    public PBEKeySpec(char[] password) {
        super(password);
    }

    public PBEKeySpec(char[] password, byte[] salt, int iterationCount) {
        super(password, salt, iterationCount);
    }

    /**
     * keyLength counts bits. The platform constructor rejects an empty salt, or a count or length
     * that is not positive.
     */
    public PBEKeySpec(char[] password, byte[] salt, int iterationCount, int keyLength) {
        super(password, salt, iterationCount, keyLength);
    }
}
