package com.soltato.jcaos.crypto.params;

import java.math.BigInteger;

/**
 * A DSA-family public key y.
 */
public class DSAPublicKeyParameters extends DSAKeyParameters
{
    private BigInteger y;

    /**
     * Always marks the key public; y is kept as given, unchecked against p.
     */
    public DSAPublicKeyParameters(BigInteger y, DSADomainParameters params)
    {
        super(false, params);
        this.y = y;
    }

    public BigInteger getY()
    {
        return y;
    }
}
