package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.CipherParameters;

import java.security.SecureRandom;

/**
 * Cipher parameters with the randomness to use.
 */
public class ParametersWithRandom implements CipherParameters
{
    private SecureRandom random;
    private CipherParameters parameters;

    /**
     * random may be null here; only the one-argument constructor supplies a default.
     */
    public ParametersWithRandom(CipherParameters parameters, SecureRandom random)
    {
        this.random = random;
        this.parameters = parameters;
    }

    public ParametersWithRandom(CipherParameters parameters)
    {
        // Without a source of randomness, a new default SecureRandom is created for each instance.
        this(parameters, new SecureRandom());
    }

    public SecureRandom getRandom()
    {
        return random;
    }

    public CipherParameters getParameters()
    {
        return parameters;
    }
}
