package com.soltato.jcaos.crypto;

/**
 * A generated key pair as parameters.
 */
public class KeyPair2
{
    private CipherParameters publicParam;
    private CipherParameters privateParam;

    /**
     * Both parameters are stored as given; nothing checks that they match.
     */
    public KeyPair2(CipherParameters publicParam, CipherParameters privateParam)
    {
        this.publicParam = publicParam;
        this.privateParam = privateParam;
    }

    public CipherParameters getPublic()
    {
        return publicParam;
    }

    public CipherParameters getPrivate()
    {
        return privateParam;
    }
}
