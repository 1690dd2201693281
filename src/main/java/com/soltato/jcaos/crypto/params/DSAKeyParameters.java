package com.soltato.jcaos.crypto.params;

import com.soltato.jcaos.crypto.CipherParameters;

/**
 * A DSA-family key: private or public, over domain parameters.
 */
public class DSAKeyParameters implements CipherParameters
{
    private boolean privateKey;
    private DSADomainParameters params;

    /**
     * isPrivate is fixed here; the private and public subclasses pass true and false, so callers
     * can branch on it.
     */
    public DSAKeyParameters(boolean isPrivate, DSADomainParameters params)
    {
        this.privateKey = isPrivate;
        this.params = params;
    }

    public boolean isPrivate()
    {
        return privateKey;
    }

    public DSADomainParameters getParameters()
    {
        return params;
    }
}
