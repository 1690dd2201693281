package com.lordara.cryptox.spec;

/**
 * The library's SecretKeySpec; it is the platform's javax.crypto.spec.SecretKeySpec.
 */
public class SecretKeySpec extends javax.crypto.spec.SecretKeySpec implements com.lordara.cryptox.SecretKey {

    /**
     * Being both the platform class and the library's SecretKey, it serves either API without
     * conversion.
     */
    public SecretKeySpec(byte[] key, String algorithm) {
        super(key, algorithm);
    }

    public SecretKeySpec(byte[] key, int offset, int len, String algorithm) {
        super(key, offset, len, algorithm);
    }
}
