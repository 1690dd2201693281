package com.soltato.jcaos.crypto.params;

/**
 * A DES key; the parity and weak-key rules are BouncyCastle's (served).
 */
public class DesParameters extends KeyParameter
{
    public static final int DES_KEY_LENGTH = 8;

    public DesParameters(byte[] key)
    {
        super(key);
        // Only the eight bytes from offset 0 are tested, while the superclass has already copied
        // the whole key.
        if (isWeakKey(key, 0))
            throw new IllegalArgumentException("attempt to create weak DES key");
    }

    /**
     * Reads eight bytes from offset, so the array must hold at least that many.
     */
    public static boolean isWeakKey(byte[] key, int offset)
    {
        return org.bouncycastle.crypto.params.DESParameters.isWeakKey(key, offset);
    }

    /** Sets each byte of the key to odd parity. */
    public static void setOddParity(byte[] bytes)
    {
        org.bouncycastle.crypto.params.DESParameters.setOddParity(bytes);
    }
}
