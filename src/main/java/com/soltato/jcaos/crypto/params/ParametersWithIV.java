package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.CipherParameters;

/**
 * Cipher parameters with an initialisation vector.
 */
public class ParametersWithIV implements CipherParameters
{
    private byte[] iv;
    private CipherParameters parameters;

    public ParametersWithIV(CipherParameters parameters, byte[] iv)
    {
        this(parameters, iv, 0, iv.length);
    }

    public ParametersWithIV(CipherParameters parameters, byte[] iv, int ivOff, int ivLen)
    {
        // The IV is copied from ivOff; a null iv or an out-of-range slice throws before the object
        // exists.
        this.iv = new byte[ivLen];
        this.parameters = parameters;
        System.arraycopy(iv, ivOff, this.iv, 0, ivLen);
    }

    /**
     * Returns the stored copy itself, not a fresh one.
     */
    public byte[] getIV()
    {
        return iv;
    }

    public CipherParameters getParameters()
    {
        return parameters;
    }
}
