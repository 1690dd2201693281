package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.CipherParameters;

import java.math.BigInteger;

/**
 * DSA / KCDSA domain parameters p, q and g.
 */
public class DSADomainParameters implements CipherParameters
{
    private BigInteger p;
    private BigInteger q;
    private BigInteger g;

    /**
     * The values are stored as given, with no check between them; callers supply a consistent p, q
     * and g.
     */
    public DSADomainParameters(BigInteger p, BigInteger q, BigInteger g)
    {
        this.p = p;
        this.q = q;
        this.g = g;
    }

    public BigInteger getP()
    {
        return p;
    }

    public BigInteger getQ()
    {
        return q;
    }

    public BigInteger getG()
    {
        return g;
    }
}
