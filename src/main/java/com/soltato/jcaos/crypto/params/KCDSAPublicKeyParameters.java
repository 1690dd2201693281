package com.soltato.jcaos.crypto.params;

import java.math.BigInteger;

/**
 * A KCDSA public key y.
 */
public class KCDSAPublicKeyParameters extends DSAPublicKeyParameters
{
    /**
     * Same storage as the DSA key; the subclass only marks it as KCDSA.
     */
    public KCDSAPublicKeyParameters(BigInteger y, DSADomainParameters params)
    {
        super(y, params);
    }
}
