package com.lordara.cryptox.spec;

/**
 * The library's DHParameterSpec; it is the platform's javax.crypto.spec.DHParameterSpec.
 */
public class DHParameterSpec extends javax.crypto.spec.DHParameterSpec {

    public DHParameterSpec(java.math.BigInteger p, java.math.BigInteger g) {
        super(p, g);
    }

    /**
     * l is the private value's size in bits. The two-argument form leaves it 0.
     */
    public DHParameterSpec(java.math.BigInteger p, java.math.BigInteger g, int l) {
        super(p, g, l);
    }
}
