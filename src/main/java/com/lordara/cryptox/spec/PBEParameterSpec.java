package com.lordara.cryptox.spec;

/**
 * The library's PBEParameterSpec; it is the platform's javax.crypto.spec.PBEParameterSpec.
 */
public class PBEParameterSpec extends javax.crypto.spec.PBEParameterSpec {

    /**
     * This class adds no check of its own on salt or iterationCount.
     */
    public PBEParameterSpec(byte[] salt, int iterationCount) {
        super(salt, iterationCount);
    }
}
