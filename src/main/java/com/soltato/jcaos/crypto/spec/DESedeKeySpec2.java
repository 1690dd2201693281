package com.soltato.jcaos.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

import javax.crypto.spec.DESKeySpec;

/**
 * This class specifies a DES-EDE ("triple-DES") key of 24 bytes.
 * <p>
 * <P> No sanity checking is performed on the value of the key.
 *
 * <p> Instances of this class are immutable.
 */

public class DESedeKeySpec2 implements KeySpec
{
    private byte[]  key;
    
    public static final int KEY_SIZE = 24;
    
    /**
     * Creates a DES-EDE key specification from the first 24 bytes of the key material.
     * @param     keyMaterial the array that stores key material.
     * @exception InvalidKeyException if the key material is shorter than 24 bytes.
     */
    public DESedeKeySpec2(byte[]  keyMaterial) throws InvalidKeyException
    {
        // 24 bytes are three 8-byte DES keys. Only the first 24 bytes are copied, so longer input
        // is truncated.
        this.key = new byte[KEY_SIZE];
        if (keyMaterial.length < this.KEY_SIZE)
        {
            throw new InvalidKeyException("DESede key material too short in construction");
        }
        System.arraycopy(keyMaterial, 0, this.key, 0, KEY_SIZE);
    }

    /**
     * Creates a DES-EDE key specification with key material extracted from the
     * byte array key beginning at offset.
     * @param keyMaterial the array that stores key material.
     * @param offset the offset in key at which the key material begins.
     * @exception InvalidKeyException if there is not enough data in the array
     *            for the key.
     */
    public DESedeKeySpec2(byte[] keyMaterial, int offset)
        throws InvalidKeyException
    {
        key = new byte[KEY_SIZE];
        // As in the SEED spec, a negative offset passes this check and then fails in arraycopy.
        if ((keyMaterial.length-offset) < KEY_SIZE)
        {
            throw new InvalidKeyException("DESede key material too short in construction");
        }
        System.arraycopy(keyMaterial, offset, key, 0, KEY_SIZE);
    }

    /**
     *
     * Returns the key.
     * @return the raw bytes used to construct the key.
     */
    public byte[] getKey()
    {
        byte[] key1 = new byte[KEY_SIZE];
        System.arraycopy(key, 0, key1, 0, KEY_SIZE);
        return key1;
    }

    /*
     * Check if the three DES keys in the key material, starting at offset,
     * are parity adjusted.
     * 
     * @param key the byte array containing the key material.
     * @param offset the offset in the array where the valid key bytes start.
     * @return true if all three DES keys are parity adjusted, otherwise false.
     * @throws InvalidKeyException on key material too short.
     */
    public static boolean isParityAdjusted(byte[] key, int offset)
        throws InvalidKeyException
    {
        if ((key.length-offset) < KEY_SIZE)
        {
            throw new InvalidKeyException("key material too short in DESedeKeySpec.isParityAdjusted"); 
        }
        // Checks each 8-byte DES subkey at offsets 0, 8 and 16. The && stops at the first subkey
        // that fails.
        return DESKeySpec.isParityAdjusted(key, offset)
            && DESKeySpec.isParityAdjusted(key, offset + DESKeySpec.DES_KEY_LEN)
            && DESKeySpec.isParityAdjusted(key, offset + (2 * DESKeySpec.DES_KEY_LEN));
    }
}
