package com.soltato.jcaos.crypto.macs;

import com.soltato.jcaos.crypto.CipherParameters;
import com.soltato.jcaos.crypto.Digest;
import com.soltato.jcaos.crypto.ExtendedDigest;
import com.soltato.jcaos.crypto.Mac2;
import com.soltato.jcaos.crypto.params.KeyParameter;

/**
 * HMAC (RFC 2104) over a library digest.
 */
public class Hmac implements Mac2
{
    private static final byte IPAD = (byte)0x36;
    private static final byte OPAD = (byte)0x5C;

    private Digest digest;
    private int digestSize;
    private int blockLength;
    private byte[] inputPad;
    private byte[] outputPad;

    public Hmac(Digest digest)
    {
        this.digest = digest;
        this.digestSize = digest.getDigestLength();
        // The pads are one input block long (64 bytes for SHA-1), and ExtendedDigest's byte length
        // is preferred when available.
        this.blockLength = digest instanceof ExtendedDigest ? ((ExtendedDigest)digest).getByteLength() : digest.getBlockSize();
        this.inputPad = new byte[blockLength];
        this.outputPad = new byte[blockLength];
    }

    public String getAlgorithmName()
    {
        return digest.getAlgorithmName() + "/HMAC";
    }

    public Digest getUnderlyingDigest()
    {
        return digest;
    }

    public void init(CipherParameters params)
    {
        digest.reset();
        // params must be a KeyParameter; any other type throws ClassCastException.
        byte[] key = ((KeyParameter)params).getKey();
        // A key longer than a block is hashed first; a key of block length or less is used as is
        // and zero padded.
        if (key.length > blockLength) {
            digest.update(key, 0, key.length);
            // doFinal also resets the digest, so the later pad update starts clean.
            digest.doFinal(inputPad, 0);
            // Clears the tail past the hashed key, which a previous init may have filled.
            for (int i = digestSize; i < inputPad.length; i++)
                inputPad[i] = 0;
        } else {
            System.arraycopy(key, 0, inputPad, 0, key.length);
            for (int i = key.length; i < inputPad.length; i++)
                inputPad[i] = 0;
        }
        // outputPad copies the zero-padded key before inputPad is XORed; swapping these steps
        // would give the wrong outer key.
        System.arraycopy(inputPad, 0, outputPad, 0, inputPad.length);
        for (int i = 0; i < inputPad.length; i++)
            inputPad[i] ^= IPAD;
        for (int i = 0; i < outputPad.length; i++)
            outputPad[i] ^= OPAD;
        // Leaves the digest primed with K ^ ipad, so update can follow straight away.
        digest.update(inputPad, 0, inputPad.length);
    }

    public int getMacSize()
    {
        return digestSize;
    }

    public void update(byte in)
    {
        digest.update(in);
    }

    public void update(byte[] in, int inOff, int len)
    {
        digest.update(in, inOff, len);
    }

    public int doFinal(byte[] out, int outOff)
    {
        byte[] tmp = new byte[digestSize];
        // Inner hash H(K ^ ipad || message); doFinal resets the digest for the outer pass.
        digest.doFinal(tmp, 0);
        digest.update(outputPad, 0, outputPad.length);
        digest.update(tmp, 0, tmp.length);
        int len = digest.doFinal(out, outOff);
        // Primes the digest with K ^ ipad again, so the next message needs no new init.
        reset();
        return len;
    }

    public void reset()
    {
        // Returns to just after the K ^ ipad prefix and keeps the key from the last init.
        digest.reset();
        digest.update(inputPad, 0, inputPad.length);
    }
}
