package com.soltato.jcaos.crypto;

/**
 * A message authentication code.
 */
public interface Mac2
{
    void init(CipherParameters params);

    String getAlgorithmName();

    int getMacSize();

    void update(byte in);

    void update(byte[] in, int inOff, int len);

    /**
     * Returns the bytes written at outOff; Hmac also resets itself here.
     */
    int doFinal(byte[] out, int outOff);

    void reset();
}
