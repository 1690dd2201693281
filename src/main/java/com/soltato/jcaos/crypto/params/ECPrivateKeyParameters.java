package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.CipherParameters;

import java.math.BigInteger;

/**
 * An EC private key: the scalar d.
 */
public class ECPrivateKeyParameters implements CipherParameters
{
    BigInteger d;
    ECDomainParameters params;

    /**
     * d is kept as given; its range against the domain order n is not checked here.
     */
    public ECPrivateKeyParameters(BigInteger d, ECDomainParameters params)
    {
        this.d = d;
        this.params = params;
    }

    public BigInteger getD()
    {
        return d;
    }

    public ECDomainParameters getParameters()
    {
        return params;
    }
}
