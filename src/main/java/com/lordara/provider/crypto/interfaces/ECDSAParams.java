package com.lordara.provider.crypto.interfaces;

import java.math.BigInteger;

/**
 * ECDSA domain parameters over a prime field: curve coefficients a and b,
 * base point (gx, gy), its order and the cofactor.
 */
public interface ECDSAParams {

    public BigInteger getA();

    public BigInteger getB();

    public BigInteger getGx();

    public BigInteger getGy();

    public BigInteger getOrder();

    /**
     * The cofactor is the number of curve points divided by the order of the base point.
     */
    public BigInteger getCofactor();

    public BigInteger getSeed();

    public int getVersion();
}
