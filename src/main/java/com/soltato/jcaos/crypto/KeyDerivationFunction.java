package com.soltato.jcaos.crypto;

/**
 * Password based key derivation: a password, a salt and an iteration count give key and IV
 * parameters.
 */
public abstract class KeyDerivationFunction
{
    protected byte[] password;
    protected byte[] salt;
    protected int iterationCount;

    public void init(byte[] password, byte[] salt, int iterationCount)
    {
        // The arrays are kept by reference, not copied, so later changes by the caller show
        // through the getters.
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }

    public byte[] getPassword()
    {
        return password;
    }

    public byte[] getSalt()
    {
        return salt;
    }

    public int getIterationCount()
    {
        return iterationCount;
    }

    /** A key of keySize bits. */
    public abstract CipherParameters generateKey(int keySize);

    /** An IV of ivSize bits. */
    public abstract CipherParameters generateIv(int ivSize);

    /** A key of keySize bits with an IV of ivSize bits. */
    public abstract CipherParameters generateKeyAndIv(int keySize, int ivSize);
}
