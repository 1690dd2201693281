package com.lordara.provider.crypto.interfaces;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * KCDSA private key x, with its public value y.
 */
public interface KCDSAPrivateKey extends PrivateKey {

    public KCDSAParams getParams();

    public BigInteger getX();

    /**
     * y = g^(x^-1 mod q) mod p; KCDSA derives it when this returns null.
     */
    public BigInteger getY();
}
