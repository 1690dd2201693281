package com.soltato.jcaos.jce.provider;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The served provider (BouncyCastle) that the JCAOS SPIs hand their work to where the library
 * has no engine of its own. It is used directly, not installed.
 */
final class Delegate
{
    /**
     * Used by reference only; nothing here adds it to the installed providers.
     */
    static final Provider PROVIDER = new org.bouncycastle.jce.provider.BouncyCastleProvider();

    private Delegate()
    {
    }

    /** The key as one of the served provider's own keys, through its standard encoding. */
    static PublicKey publicKey(PublicKey key, String keyAlgorithm) throws java.security.InvalidKeyException
    {
        // A key without an encoding cannot be re-read, so it is refused up front rather than
        // failing inside the key factory.
        if (key.getEncoded() == null)
            throw new java.security.InvalidKeyException("key has no encoding: " + key.getClass().getName());
        try {
            // Re-reading the X.509 encoding turns any key, the library's own included, into one
            // the served provider accepts.
            return KeyFactory.getInstance(keyAlgorithm, PROVIDER).generatePublic(new X509EncodedKeySpec(key.getEncoded()));
        } catch (Exception e) {
            // Any failure, an unknown algorithm included, is reported as an invalid key; only the
            // message text is kept.
            throw new java.security.InvalidKeyException(e.toString());
        }
    }

    /**
     * Same conversion as publicKey, through the PKCS#8 encoding.
     */
    static PrivateKey privateKey(PrivateKey key, String keyAlgorithm) throws java.security.InvalidKeyException
    {
        if (key.getEncoded() == null)
            throw new java.security.InvalidKeyException("key has no encoding: " + key.getClass().getName());
        try {
            return KeyFactory.getInstance(keyAlgorithm, PROVIDER).generatePrivate(new PKCS8EncodedKeySpec(key.getEncoded()));
        } catch (Exception e) {
            throw new java.security.InvalidKeyException(e.toString());
        }
    }

    static boolean isPublic(Key key)
    {
        return key instanceof PublicKey;
    }
}
