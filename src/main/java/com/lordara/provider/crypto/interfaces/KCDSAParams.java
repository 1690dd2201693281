package com.lordara.provider.crypto.interfaces;

import java.math.BigInteger;

/**
 * KCDSA domain parameters: prime p, subgroup order q, generator g, and the
 * values of their generation (cofactor j, seed, count).
 */
public interface KCDSAParams {

    public BigInteger getP();

    public BigInteger getQ();

    public BigInteger getG();

    /**
     * With cofactor j, KCDSA parameter generation gives p = 2jq + 1.
     */
    public BigInteger getJ();

    public byte[] getSeed();

    public int getCount();
}
