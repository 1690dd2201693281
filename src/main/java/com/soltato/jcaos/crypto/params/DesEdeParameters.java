package com.soltato.jcaos.crypto.params;

/**
 * A two- or three-key triple DES key.
 */
public class DesEdeParameters extends DesParameters
{
    public static final int DES_EDE_KEY_LENGTH = 24;

    public DesEdeParameters(byte[] key)
    {
        super(key);
        // The superclass has already rejected a weak first key; this checks every 8-byte DES key
        // in the array.
        if (isWeakKey(key, 0, key.length))
            throw new IllegalArgumentException("attempt to create weak DESede key");
    }

    /** Whether any of the DES keys in key[offset..offset+length) is weak. */
    public static boolean isWeakKey(byte[] key, int offset, int length)
    {
        return org.bouncycastle.crypto.params.DESedeParameters.isWeakKey(key, offset, length);
    }
}
