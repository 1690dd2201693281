package com.soltato.jcaos.util.encoders;

/**
 * A fixed-ratio codec: each group of getDecodedLength bytes encodes to getEncodedLength bytes.
 */
public interface Codec
{
    /**
     * The ratio fixes the sizes. With encoded 2 and decoded 1, 3 input bytes encode to 6 output
     * bytes.
     */
    int getEncodedLength();

    int getDecodedLength();

    /** Encodes inLen bytes of in into out and returns the number of bytes written. */
    int encode(byte[] in, int inOff, int inLen, byte[] out, int outOff);

    /** Decodes inLen bytes of in into out and returns the number of bytes written. */
    int decode(byte[] in, int inOff, int inLen, byte[] out, int outOff);
}
