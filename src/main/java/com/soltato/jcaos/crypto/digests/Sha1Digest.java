package com.soltato.jcaos.crypto.digests;

import com.soltato.jcaos.crypto.ExtendedDigest;
import com.soltato.jcaos.crypto.digest.BlockDigest;

/**
 * SHA-1 (FIPS 180) on the library's block digest. processBlock(byte[]) also gives the FIPS 186
 * G function: the 160-bit input, zero padded to a block, compressed from the initial state,
 * with the result read by getState.
 */
public class Sha1Digest extends BlockDigest implements ExtendedDigest
{
    private static final int DIGEST_LENGTH = 20;

    /**
     * H1..H5 hold the chaining state; X holds the 16 message words plus the 64 expanded ones.
     */
    private int H1, H2, H3, H4, H5;
    private int[] X = new int[80];
    private int xOff;

    public Sha1Digest()
    {
        reset();
    }

    public String getAlgorithmName()
    {
        return "SHA-1";
    }

    public int getDigestLength()
    {
        return DIGEST_LENGTH;
    }

    public int getByteLength()
    {
        return getBlockSize();
    }

    /** One big-endian word. */
    public void processBlock(byte[] in, int inOff)
    {
        // in[inOff] needs no mask: its sign-extended bits are shifted out by << 24.
        X[xOff++] = (in[inOff] << 24) | ((in[inOff + 1] & 0xff) << 16) | ((in[inOff + 2] & 0xff) << 8) | (in[inOff + 3] & 0xff);
        // A full 16-word block is compressed at once, which also sets xOff back to 0.
        if (xOff == 16)
            compress();
    }

    public void processLength(long bitLength)
    {
        // The length takes words 14 and 15, so when xOff is 15 that block is compressed first and
        // the length goes into a fresh, zeroed block.
        if (xOff > 14)
            compress();
        X[14] = (int)(bitLength >>> 32);
        // The (int) cast keeps the low 32 bits; the int literal 0xffffffff widens to an all-ones
        // long.
        X[15] = (int)(bitLength & 0xffffffff);
    }

    /** FIPS 186 G(t, c): c (up to 64 bytes, zero padded) compressed from the initial state. */
    public void processBlock(byte[] c)
    {
        // Starts from the initial state and drops any pending input.
        reset();
        byte[] block = new byte[64];
        // Only the first 64 bytes are used, and shorter input is zero padded, so 20 bytes fill
        // words 0 to 4.
        System.arraycopy(c, 0, block, 0, Math.min(c.length, 64));
        for (int i = 0; i < 16; i++)
            X[i] = (block[i * 4] << 24) | ((block[i * 4 + 1] & 0xff) << 16) | ((block[i * 4 + 2] & 0xff) << 8) | (block[i * 4 + 3] & 0xff);
        // No length padding is added, unlike doFinal; the single block is compressed as it stands.
        xOff = 16;
        compress();
    }

    /** The current chaining state H1..H5, big-endian. */
    public byte[] getState()
    {
        // After processBlock(c) this is G(t, c); in the middle of a message it is an intermediate
        // state, not a digest.
        byte[] out = new byte[DIGEST_LENGTH];
        writeWord(H1, out, 0);
        writeWord(H2, out, 4);
        writeWord(H3, out, 8);
        writeWord(H4, out, 12);
        writeWord(H5, out, 16);
        return out;
    }

    public int doFinal(byte[] out, int outOff)
    {
        pad();
        writeWord(H1, out, outOff);
        writeWord(H2, out, outOff + 4);
        writeWord(H3, out, outOff + 8);
        writeWord(H4, out, outOff + 12);
        writeWord(H5, out, outOff + 16);
        // Reset after output, so the instance is ready for a new message.
        reset();
        return DIGEST_LENGTH;
    }

    private static void writeWord(int word, byte[] out, int outOff)
    {
        out[outOff] = (byte)(word >>> 24);
        out[outOff + 1] = (byte)(word >>> 16);
        out[outOff + 2] = (byte)(word >>> 8);
        out[outOff + 3] = (byte)word;
    }

    public void reset()
    {
        super.reset();
        // FIPS 180 initial hash values.
        H1 = 0x67452301;
        H2 = 0xefcdab89;
        H3 = 0x98badcfe;
        H4 = 0x10325476;
        H5 = 0xc3d2e1f0;
        xOff = 0;
        for (int i = 0; i != X.length; i++)
            X[i] = 0;
    }

    /**
     * Compresses X[0..15] into H1..H5 whatever xOff is, then empties the word buffer.
     */
    public void compress()
    {
        // Schedule: X[i] is X[i-3] ^ X[i-8] ^ X[i-14] ^ X[i-16] rotated left by 1, for i = 16 to
        // 79.
        for (int i = 16; i < 80; i++) {
            int t = X[i - 3] ^ X[i - 8] ^ X[i - 14] ^ X[i - 16];
            X[i] = t << 1 | t >>> 31;
        }
        int A = H1, B = H2, C = H3, D = H4, E = H5;
        for (int i = 0; i < 80; i++) {
            int f, k;
            // Four rounds of 20 steps, using Ch, Parity, Maj and Parity with their round
            // constants.
            if (i < 20) { f = (B & C) | (~B & D); k = 0x5a827999; }
            else if (i < 40) { f = B ^ C ^ D; k = 0x6ed9eba1; }
            else if (i < 60) { f = (B & C) | (B & D) | (C & D); k = 0x8f1bbcdc; }
            else { f = B ^ C ^ D; k = 0xca62c1d6; }
            // Rotate A left by 5; int addition wraps modulo 2^32, as SHA-1 needs.
            int t = (A << 5 | A >>> 27) + f + E + k + X[i];
            E = D;
            D = C;
            // Rotate B left by 30.
            C = B << 30 | B >>> 2;
            B = A;
            A = t;
        }
        H1 += A;
        H2 += B;
        H3 += C;
        H4 += D;
        H5 += E;
        // The next block starts at word 0; words 16 to 79 are recomputed on the next call.
        xOff = 0;
        for (int i = 0; i < 16; i++)
            X[i] = 0;
    }
}
