/*
 * Abstract base for key factory engines. Each of the four engine methods the JCA KeyFactory calls
 * first runs SelfTest.checkKSXRunnable, then delegates to the matching abstract _engine method and
 * returns its result. Subclasses implement only the underscore methods, and the check runs before
 * every key generation, key spec extraction or key translation.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.SelfTest;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public abstract class KeyFactorySpi extends java.security.KeyFactorySpi {
    public abstract KeySpec _engineGetKeySpec(Key key, Class keySpecClass) throws InvalidKeySpecException;

    public abstract PrivateKey _engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException;

    public abstract PublicKey _engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException;

    public abstract Key _engineTranslateKey(Key key) throws InvalidKeyException;

    @Override
    public PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
        // The check runs first, so the engine sees the key spec only after it returns.
        SelfTest.checkKSXRunnable();
        return this._engineGeneratePrivate(keySpec);
    }

    @Override
    public PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
        SelfTest.checkKSXRunnable();
        return this._engineGeneratePublic(keySpec);
    }

    @Override
    public KeySpec engineGetKeySpec(Key key, Class clazz) throws InvalidKeySpecException {
        SelfTest.checkKSXRunnable();
        return this._engineGetKeySpec(key, clazz);
    }

    @Override
    public Key engineTranslateKey(Key key) throws InvalidKeyException {
        SelfTest.checkKSXRunnable();
        return this._engineTranslateKey(key);
    }
}
