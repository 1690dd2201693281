package com.soltato.jcaos.crypto;

/**
 * A message digest.
 */
public interface Digest
{
    String getAlgorithmName();

    /** The size of the digest produced, in bytes. */
    int getDigestLength();

    /** The size of the block the digest works on, in bytes. */
    int getBlockSize();

    void update(byte in);

    void update(byte[] in);

    void update(byte[] in, int inOff, int len);

    /** Completes the digest into out at outOff, resets, and returns the number of bytes written. */
    int doFinal(byte[] out, int outOff);

    /**
     * Discards all input so far, so the instance can start a new message.
     */
    void reset();
}
