package com.soltato.jcaos.crypto;

import java.security.SecureRandom;

/**
 * Key generation parameters: the source of randomness and the key strength.
 */
public class AsymmetricParameters
{
    protected SecureRandom random;
    /**
     * Strength is in bits; ByteGenerator rounds it up to whole bytes.
     */
    protected int strength;

    public AsymmetricParameters(SecureRandom random, int strength)
    {
        this.random = random;
        this.strength = strength;
    }

    public SecureRandom getRandom()
    {
        return random;
    }

    public int getStrength()
    {
        return strength;
    }
}
