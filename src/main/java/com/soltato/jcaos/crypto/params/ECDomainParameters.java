package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.math.ec.ECCurve;
import com.soltato.jcaos.crypto.math.ec.ECPoint2;

import java.math.BigInteger;

/**
 * Elliptic curve domain parameters: curve, base point, order, cofactor and seed.
 */
public class ECDomainParameters
{
    ECCurve curve;
    byte[] seed;
    ECPoint2 G;
    BigInteger n;
    BigInteger h;

    public ECDomainParameters(ECCurve curve, ECPoint2 G, BigInteger n)
    {
        // Without a cofactor or seed, h defaults to one and the seed stays null.
        this(curve, G, n, BigInteger.ONE, null);
    }

    public ECDomainParameters(ECCurve curve, ECPoint2 G, BigInteger n, BigInteger h, byte[] seed)
    {
        this.curve = curve;
        this.G = G;
        this.n = n;
        this.h = h;
        this.seed = seed;
    }

    public ECCurve getCurve()
    {
        return curve;
    }

    public ECPoint2 getG()
    {
        return G;
    }

    public BigInteger getN()
    {
        return n;
    }

    public BigInteger getH()
    {
        return h;
    }

    /**
     * May be null; the array is returned as stored, so changes to it reach these parameters.
     */
    public byte[] getSeed()
    {
        return seed;
    }
}
