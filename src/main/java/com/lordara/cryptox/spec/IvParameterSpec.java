package com.lordara.cryptox.spec;

/**
 * The library's IvParameterSpec; it is the platform's javax.crypto.spec.IvParameterSpec.
 */
public class IvParameterSpec extends javax.crypto.spec.IvParameterSpec {

    public IvParameterSpec(byte[] iv) {
        super(iv);
    }

    /**
     * Takes len bytes starting at offset, and that range must lie within iv.
     */
    public IvParameterSpec(byte[] iv, int offset, int len) {
        super(iv, offset, len);
    }
}
