package com.soltato.jcaos.crypto.params;

import java.math.BigInteger;

/**
 * A KCDSA private key x.
 */
public class KCDSAPrivateKeyParameters extends DSAPrivateKeyParameters
{
    /**
     * Same storage as the DSA key; the subclass only marks it as KCDSA.
     */
    public KCDSAPrivateKeyParameters(BigInteger x, DSADomainParameters params)
    {
        super(x, params);
    }
}
