package com.lordara.provider.crypto.interfaces;

import java.math.BigInteger;
import java.security.PublicKey;

/**
 * KCDSA public key y = g^(x^-1 mod q) mod p.
 */
public interface KCDSAPublicKey extends PublicKey {

    public KCDSAParams getParams();

    /**
     * Verification uses y both in the hash prefix Z and in W'.
     */
    public BigInteger getY();
}
