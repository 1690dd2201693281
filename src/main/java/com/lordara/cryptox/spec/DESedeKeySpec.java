package com.lordara.cryptox.spec;

/**
 * The library's DESedeKeySpec; it is the platform's javax.crypto.spec.DESedeKeySpec.
 */
public class DESedeKeySpec extends javax.crypto.spec.DESedeKeySpec {

    /**
     * Needs at least 24 key bytes, else the platform constructor throws InvalidKeyException.
     */
    public DESedeKeySpec(byte[] key) throws java.security.InvalidKeyException {
        super(key);
    }

    public DESedeKeySpec(byte[] key, int offset) throws java.security.InvalidKeyException {
        super(key, offset);
    }
}
