package com.soltato.jcaos.crypto.generators;

/**
 * A deterministic random bit generator fed with seed material.
 */
public interface RandomGenerator
{
    void addSeed(long seed);

    void addSeedBytes(byte[] seed);

    void generateRandom(byte[] out);

    /**
     * Fills only out[off..off+len-1], while generateRandom fills all of out.
     */
    void nextBytes(byte[] out, int off, int len);
}
