package com.soltato.jcaos.crypto;

/**
 * An asymmetric key pair generator.
 */
public interface KeyPairGenerator2
{
    void init(AsymmetricParameters param);

    /**
     * Returns the public and private parts as a KeyPair2.
     */
    KeyPair2 generateKeyPair();
}
