package com.lordara.cryptox.spec;

/**
 * The library's RC2ParameterSpec; it is the platform's javax.crypto.spec.RC2ParameterSpec.
 */
public class RC2ParameterSpec extends javax.crypto.spec.RC2ParameterSpec {

    /**
     * effectiveKeyBits is in bits. Without an IV, getIV() returns null.
     */
    public RC2ParameterSpec(int effectiveKeyBits) {
        super(effectiveKeyBits);
    }

    public RC2ParameterSpec(int effectiveKeyBits, byte[] iv) {
        super(effectiveKeyBits, iv);
    }

    /**
     * Reads eight IV bytes starting at offset.
     */
    public RC2ParameterSpec(int effectiveKeyBits, byte[] iv, int offset) {
        super(effectiveKeyBits, iv, offset);
    }
}
