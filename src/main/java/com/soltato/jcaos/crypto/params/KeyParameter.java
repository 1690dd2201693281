package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.CipherParameters;

/**
 * A symmetric key.
 */
public class KeyParameter implements CipherParameters
{
    private byte[] key;

    public KeyParameter(byte[] key)
    {
        this(key, 0, key.length);
    }

    public KeyParameter(byte[] key, int keyOff, int keyLen)
    {
        // Copies keyLen bytes, so later changes to the caller's array don't reach the key; getKey
        // returns this copy itself.
        this.key = new byte[keyLen];
        System.arraycopy(key, keyOff, this.key, 0, keyLen);
    }

    public byte[] getKey()
    {
        return key;
    }
}
