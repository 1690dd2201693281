/*
 * Factory and front end for key agreement. getInstance builds a property key from stringTable[1]
 * plus the algorithm name, reads a class name from a provider, instantiates it by reflection as a
 * KeyAgreementSpi, and wraps it with that provider and the name. Each init hands the key to the
 * SPI and sets initialized. doPhase and generateSecret throw IllegalStateException until some init
 * has run, then delegate to the SPI. Error messages come from stringTable.
 */
package com.lordara.cryptox;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

public class KeyAgreement {
    // Encoded strings, decoded once when the class is loaded.
    public static final String[] stringTable = {decode(""), decode(""), decode(""), decode("")};
    public KeyAgreementSpi spi;
    public Provider provider;
    public String algorithm;
    /**
     * Set before spi.engineInit runs, so it stays true even when engineInit throws.
     */
    public boolean initialized;

    public KeyAgreement(KeyAgreementSpi keyAgreementSpi, Provider provider, String algorithm) {
        this.spi = keyAgreementSpi;
        this.provider = provider;
        this.algorithm = algorithm;
        this.initialized = false;
    }

    /**
     * Applies an XOR with a mask chosen by index mod 5; indexes 0 and 4 share the default mask.
     * Applying it twice gives back the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 74;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Tries providers in the order Security.getProviders returns. A missing property makes
     * Class.forName get null and throw. A class that fails to load, instantiate or cast also
     * throws, and the catch moves on to the next provider. The first one that succeeds wins.
     */
    public static final KeyAgreement getInstance(String algorithm) throws NoSuchAlgorithmException {
        Provider[] providerArray = Security.getProviders();
        for (int i = 0; i < providerArray.length; ++i) {
            try {
                KeyAgreementSpi keyAgreementSpi = (KeyAgreementSpi)Class.forName(providerArray[i].getProperty(new StringBuffer().append(stringTable[1]).append(algorithm).toString())).newInstance();
                return new KeyAgreement(keyAgreementSpi, providerArray[i], algorithm);
            }
            catch (Exception exception) {
                if (CipherSpi.bypassFlag != 0) break;
                continue;
            }
        }
        // Reached when no provider produced an engine.
        throw new NoSuchAlgorithmException(stringTable[0]);
    }

    /**
     * Looks up only the named provider. An unknown name throws NoSuchProviderException, and any
     * failure to build the engine becomes NoSuchAlgorithmException without its cause.
     */
    public static final KeyAgreement getInstance(String algorithm, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        Provider provider = Security.getProvider(providerName);
        if (provider == null) {
            throw new NoSuchProviderException(stringTable[3]);
        }
        try {
            KeyAgreementSpi keyAgreementSpi = (KeyAgreementSpi)Class.forName(provider.getProperty(new StringBuffer().append(stringTable[1]).append(algorithm).toString())).newInstance();
            return new KeyAgreement(keyAgreementSpi, provider, algorithm);
        }
        catch (Exception exception) {
            throw new NoSuchAlgorithmException(stringTable[0]);
        }
    }

    public final String getAlgorithm() {
        return this.algorithm;
    }

    public final void init(Key key) throws InvalidKeyException {
        this.initialized = true;
        // Supplies a new SecureRandom when the caller gives none; the two-argument form passes the
        // caller's.
        this.spi.engineInit(key, new SecureRandom());
    }

    public final void init(Key key, SecureRandom secureRandom) throws InvalidKeyException {
        this.initialized = true;
        this.spi.engineInit(key, secureRandom);
    }

    public final void init(Key key, AlgorithmParameterSpec algorithmParameterSpec) throws InvalidKeyException, InvalidAlgorithmParameterException {
        this.initialized = true;
        this.spi.engineInit(key, algorithmParameterSpec, new SecureRandom());
    }

    public final void init(Key key, AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidKeyException, InvalidAlgorithmParameterException {
        this.initialized = true;
        this.spi.engineInit(key, algorithmParameterSpec, secureRandom);
    }

    public final Key doPhase(Key key, boolean lastPhase) throws InvalidKeyException, IllegalStateException {
        if (!this.initialized) {
            throw new IllegalStateException(stringTable[2]);
        }
        // lastPhase goes to the SPI unchanged; the intermediate key it may return comes from the
        // engine.
        return this.spi.engineDoPhase(key, lastPhase);
    }

    public final byte[] generateSecret() throws IllegalStateException {
        if (!this.initialized) {
            throw new IllegalStateException(stringTable[2]);
        }
        return this.spi.engineGenerateSecret();
    }

    public final int generateSecret(byte[] sharedSecret, int offset) throws IllegalStateException, ShortBufferException {
        if (!this.initialized) {
            throw new IllegalStateException(stringTable[2]);
        }
        return this.spi.engineGenerateSecret(sharedSecret, offset);
    }

    public final javax.crypto.SecretKey generateSecret(String algorithm) throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException {
        if (!this.initialized) {
            throw new IllegalStateException(stringTable[2]);
        }
        return this.spi.engineGenerateSecret(algorithm);
    }

    public final Provider getProvider() {
        return this.provider;
    }
}
