package com.lordara.cryptox.spec;

/**
 * The library's RC5ParameterSpec; it is the platform's javax.crypto.spec.RC5ParameterSpec.
 */
public class RC5ParameterSpec extends javax.crypto.spec.RC5ParameterSpec {

    public RC5ParameterSpec(int version, int rounds, int wordSize) {
        super(version, rounds, wordSize);
    }

    public RC5ParameterSpec(int version, int rounds, int wordSize, byte[] iv) {
        super(version, rounds, wordSize, iv);
    }

    /**
     * The IV is 2 * (wordSize / 8) bytes from offset. For example, wordSize 32 takes 8 bytes.
     */
    public RC5ParameterSpec(int version, int rounds, int wordSize, byte[] iv, int offset) {
        super(version, rounds, wordSize, iv, offset);
    }
}
