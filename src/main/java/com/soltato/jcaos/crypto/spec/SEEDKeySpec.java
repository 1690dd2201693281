package com.soltato.jcaos.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/**
 * This class specifies a SEED key.
 * <p>
 * <p> No sanity checking is performed on the value of the key.
 *
 * <p> Instances of this class are immutable.
 *
 * SEED key size is specified to be 16bytes (128 bit).
 */
public class SEEDKeySpec
    implements KeySpec 
{
    private byte[] key;
    
    public static final int KEY_SIZE = 16;
    
    /**
     * Creates a SEED key specification from the first 16 bytes of the key material.
     * @param     keyMaterial the array that stores key material.
     * @exception InvalidKeyException if the key material is shorter than 16 bytes.
     */
    public SEEDKeySpec(
        byte[]  keyMaterial) throws InvalidKeyException
    {
        // Only the first 16 bytes are kept, and the copy means later changes to keyMaterial do not
        // affect this spec. Longer input is silently truncated.
        key = new byte[KEY_SIZE];
        if (keyMaterial.length < KEY_SIZE)
        {
            throw new InvalidKeyException("SEED key material too short in construction");
        }
        System.arraycopy(keyMaterial, 0, key, 0, KEY_SIZE);
    }

    /**
     * Creates a SEED key specification with key material extracted from the
     * byte array key beginning at offset.
     * @param keyMaterial the array that stores key material.
     * @param offset the offset in key at which the key material begins.
     * @exception InvalidKeyException if there is not enough data in the array
     *            for the key.
     */
    public SEEDKeySpec(byte[] keyMaterial, int offset) throws InvalidKeyException
    {
        key = new byte[KEY_SIZE];
        // A negative offset passes this check and then fails in arraycopy with an exception that
        // is not InvalidKeyException.
        if ((keyMaterial.length-offset) < KEY_SIZE)
        {
            throw new InvalidKeyException("SEED key material too short in construction");
        }
        System.arraycopy(keyMaterial, offset, key, 0, KEY_SIZE);
    }

    /**
     * Returns the key.
     */
    public byte[] getKey()
    {
        // Returns a fresh copy each time, so callers cannot change the stored key.
        byte[] key1 = new byte[KEY_SIZE];
        System.arraycopy(key, 0, key1, 0, KEY_SIZE);
        return key1;
    }
    
    /**
     * Checks the parity of the 16 key bytes starting at offset. A byte fails
     * the check when the number of its set bits and its low bit are both odd
     * or both even.
     * 
     * @param key the byte array containing the key material.
     * @param offset the offset in the array where the valid key bytes start.
     * @return true if every byte passes the check, otherwise false.
     * @throws InvalidKeyException on key material too short.
     */
    public static boolean isParityAdjusted(byte[] key, int offset)
        throws InvalidKeyException
    {
        if ((key.length-offset) < KEY_SIZE)
        {
            throw new InvalidKeyException("key material too short in SEEDKeySpec.isParityAdjusted"); 
        }

        for (int i=0; i < KEY_SIZE; i++)
        {
            // count the bits set in this key byte
            byte             b = key[i+offset];
            int        count = 0;
            while (b != 0)
            {
                if ((b&1) != 0)
                {
                    count++;
                }
                // Masking with 0xff before shifting makes this a logical shift, so negative bytes
                // still reach zero. A plain arithmetic shift would keep 0x80 at -1 and never end
                // the loop.
                b = (byte)(((b & 0xff) >> 1));
            }
            // For example, 0x03 has two set bits (even) and low bit 1, so it passes. 0x01 has one
            // set bit (odd) and low bit 1, so it fails.
            if ((count & 1) == 1)
            {
                if ((key[i+offset]&1) == 1)
                {                   
                    return false;
                }
            }
            else if ((key[i+offset]&1) != 1)
            {            
                return false;
            }    
        }
    
        return true;
    }
}
