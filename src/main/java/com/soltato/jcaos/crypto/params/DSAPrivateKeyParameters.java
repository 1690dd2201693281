package com.soltato.jcaos.crypto.params;

import java.math.BigInteger;

/**
 * A DSA-family private key x.
 */
public class DSAPrivateKeyParameters extends DSAKeyParameters
{
    private BigInteger x;

    /**
     * Always marks the key private; x is kept as given, unchecked against q.
     */
    public DSAPrivateKeyParameters(BigInteger x, DSADomainParameters params)
    {
        super(true, params);
        this.x = x;
    }

    public BigInteger getX()
    {
        return x;
    }
}
