package com.lordara.cryptox;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Service provider interface of {@link KeyAgreement}; it is the platform's
 * javax.crypto.KeyAgreementSpi, with the engine methods public so that
 * KeyAgreement can call them.
 */
public abstract class KeyAgreementSpi extends javax.crypto.KeyAgreementSpi {

    /**
     * These widen the platform's protected methods to public. Implementations must keep them
     * public.
     */
    public abstract void engineInit(Key key, SecureRandom random) throws InvalidKeyException;

    public abstract void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException;

    public abstract Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException, IllegalStateException;

    public abstract byte[] engineGenerateSecret() throws IllegalStateException;

    /**
     * ShortBufferException here is the library's subclass, so implementations may throw only that
     * class, never the plain platform one.
     */
    public abstract int engineGenerateSecret(byte[] sharedSecret, int offset)
            throws IllegalStateException, ShortBufferException;

    /**
     * Returns the platform's javax.crypto.SecretKey, not the library's SecretKey.
     */
    public abstract javax.crypto.SecretKey engineGenerateSecret(String algorithm)
            throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException;
}
