package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.AsymmetricParameters;

import java.security.SecureRandom;

/**
 * DSA key generation parameters: the domain and the randomness.
 */
public class DsaKeyGenerationParameters extends AsymmetricParameters
{
    private DSADomainParameters params;

    public DsaKeyGenerationParameters(SecureRandom random, DSADomainParameters params)
    {
        // The strength passed on is one less than p's bit length; for a 2048-bit p that is 2047.
        super(random, params.getP().bitLength() - 1);
        this.params = params;
    }

    public DSADomainParameters getParameters()
    {
        return params;
    }
}
