package com.soltato.jcaos.crypto;

import java.security.SecureRandom;

/**
 * Generates random key bytes of a strength set at init (in bytes).
 */
public abstract class ByteGenerator
{
    protected SecureRandom random;
    protected int strength;

    public void init(AsymmetricParameters param)
    {
        this.random = param.getRandom();
        // Bits to bytes, rounded up: 128 gives 16, 129 gives 17.
        this.strength = (param.getStrength() + 7) / 8;
    }

    public abstract byte[] generate();
}
