package com.soltato.jcaos.crypto;

/**
 * A block cipher (an engine or a mode over one).
 */
public interface SecureRandomGenerator
{
    /**
     * forEncryption picks the direction: true encrypts, false decrypts.
     */
    void init(boolean forEncryption, CipherParameters params);

    String getAlgorithmName();

    int getBlockSize();

    /** Processes one block from in into out and returns the number of bytes written. */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff);

    void reset();
}
