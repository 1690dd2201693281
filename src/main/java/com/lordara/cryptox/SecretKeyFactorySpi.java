package com.lordara.cryptox;

import com.lordara.cryptox.spec.SecretKeySpec;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Service provider interface of {@link SecretKeyFactory}. It is also the
 * platform's javax.crypto.SecretKeyFactorySpi; the X methods answer with the
 * library's own {@link SecretKey}.
 */
public abstract class SecretKeyFactorySpi extends javax.crypto.SecretKeyFactorySpi {

    public abstract SecretKey engineGenerateSecretX(KeySpec keySpec) throws InvalidKeySpecException;

    public SecretKey engineTranslateKeyX(javax.crypto.SecretKey key) throws InvalidKeyException {
        try {
            // The key is rebuilt from its raw bytes and algorithm name. If a key has no encoding,
            // SecretKeySpec throws IllegalArgumentException, which is not caught here.
            return engineGenerateSecretX(new SecretKeySpec(key.getEncoded(), key.getAlgorithm()));
        } catch (InvalidKeySpecException e) {
            // Converted to the checked type this method declares, with the original kept as cause.
            throw (InvalidKeyException) new InvalidKeyException(e.getMessage()).initCause(e);
        }
    }

    protected KeySpec engineGetKeySpec(javax.crypto.SecretKey key, Class keySpec) throws InvalidKeySpecException {
        // Accepts SecretKeySpec or any supertype, e.g. KeySpec.class. A class such as PBEKeySpec,
        // or null, is rejected.
        if (keySpec == null || !keySpec.isAssignableFrom(SecretKeySpec.class)) {
            throw new InvalidKeySpecException(String.valueOf(keySpec));
        }
        return new SecretKeySpec(key.getEncoded(), key.getAlgorithm());
    }
}
