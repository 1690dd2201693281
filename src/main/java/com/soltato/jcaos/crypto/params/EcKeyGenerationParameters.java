package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.AsymmetricParameters;

import java.security.SecureRandom;

/**
 * EC key generation parameters: the domain and the randomness.
 */
public class EcKeyGenerationParameters extends AsymmetricParameters
{
    private ECDomainParameters domainParams;

    public EcKeyGenerationParameters(ECDomainParameters domainParams, SecureRandom random)
    {
        // The strength is the bit length of the order n, so a 256-bit n gives 256; random comes
        // second here, unlike the DSA form.
        super(random, domainParams.getN().bitLength());
        this.domainParams = domainParams;
    }

    public ECDomainParameters getDomainParameters()
    {
        return domainParams;
    }
}
