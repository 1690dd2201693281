package com.soltato.jcaos.crypto.digests;

import com.soltato.jcaos.crypto.ExtendedDigest;

/**
 * A digest computed by the served BouncyCastle engine; SHA-1 unless another is given.
 */
public class DefaultDigest implements ExtendedDigest
{
    /**
     * Every call goes straight to this BouncyCastle engine, which is fixed at construction.
     */
    private final org.bouncycastle.crypto.ExtendedDigest engine;

    public DefaultDigest()
    {
        // With no engine given, SHA-1 is used.
        this(new org.bouncycastle.crypto.digests.SHA1Digest());
    }

    protected DefaultDigest(org.bouncycastle.crypto.ExtendedDigest engine)
    {
        this.engine = engine;
    }

    public String getAlgorithmName()
    {
        return engine.getAlgorithmName();
    }

    public int getDigestLength()
    {
        return engine.getDigestSize();
    }

    /**
     * The block size is the engine's byte length, so it always equals getByteLength.
     */
    public int getBlockSize()
    {
        return engine.getByteLength();
    }

    public int getByteLength()
    {
        return engine.getByteLength();
    }

    public void update(byte in)
    {
        engine.update(in);
    }

    public void update(byte[] in)
    {
        // The whole array is passed; a null in throws NullPointerException at in.length.
        engine.update(in, 0, in.length);
    }

    public void update(byte[] in, int inOff, int len)
    {
        engine.update(in, inOff, len);
    }

    public int doFinal(byte[] out, int outOff)
    {
        return engine.doFinal(out, outOff);
    }

    public void reset()
    {
        engine.reset();
    }
}
