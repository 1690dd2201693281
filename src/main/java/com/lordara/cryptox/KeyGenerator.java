/*
 * Factory and front end for secret-key generation. getInstance asks
 * LordaraProvider.getImplementation for an engine of the given algorithm, with stringTable[1] as
 * the second argument, and wraps it with its provider and name. init and generateKey delegate to
 * that KeyGeneratorSpi. Unlike KeyAgreement, initialized is set only after the engine's init
 * returns, and generateKey does not check it.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

public class KeyGenerator {
    // Encoded strings, decoded once when the class is loaded.
    public static final String[] stringTable = {decode(""), decode(""), decode(""), decode("")};
    public KeyGeneratorSpi spi;
    public Provider provider;
    public String algorithm;
    public boolean initialized;

    public KeyGenerator(KeyGeneratorSpi keyGeneratorSpi, Provider provider, String algorithm) {
        this.spi = keyGeneratorSpi;
        this.provider = provider;
        this.algorithm = algorithm;
        this.initialized = false;
    }

    /**
     * Same position-keyed XOR as in KeyAgreement, but with a different mask for each index mod 5,
     * including 0.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Tries providers in the order Security.getProviders returns; any failure in lookup or in the
     * cast moves on to the next, and the first success is returned.
     */
    public static final KeyGenerator getInstance(String algorithm) throws NoSuchAlgorithmException {
        Provider[] providerArray = Security.getProviders();
        for (int i = 0; i < providerArray.length; ++i) {
            try {
                KeyGeneratorSpi keyGeneratorSpi = (KeyGeneratorSpi)LordaraProvider.getImplementation(algorithm, stringTable[1], providerArray[i]);
                return new KeyGenerator(keyGeneratorSpi, providerArray[i], algorithm);
            }
            catch (Exception exception) {
                if (CipherSpi.bypassFlag != 0) break;
                continue;
            }
        }
        throw new NoSuchAlgorithmException(stringTable[0]);
    }

    /**
     * An unknown provider name throws NoSuchProviderException, and a failed lookup throws
     * NoSuchAlgorithmException; both discard the cause.
     */
    public static final KeyGenerator getInstance(String algorithm, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        Provider provider = Security.getProvider(providerName);
        if (provider == null) {
            throw new NoSuchProviderException(stringTable[2]);
        }
        try {
            KeyGeneratorSpi keyGeneratorSpi = (KeyGeneratorSpi)LordaraProvider.getImplementation(algorithm, stringTable[1], provider);
            return new KeyGenerator(keyGeneratorSpi, provider, algorithm);
        }
        catch (Exception exception) {
            throw new NoSuchAlgorithmException(stringTable[3]);
        }
    }

    public final String getAlgorithm() {
        return this.algorithm;
    }

    public final void init(SecureRandom secureRandom) {
        // initialized is set only after engineInit returns, so an init that throws leaves it
        // false; each init overload keeps this order.
        this.spi.engineInit(secureRandom);
        this.initialized = true;
    }

    public final void init(AlgorithmParameterSpec algorithmParameterSpec) throws InvalidAlgorithmParameterException {
        this.spi.engineInit(algorithmParameterSpec, new SecureRandom());
        this.initialized = true;
    }

    public final void init(AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidAlgorithmParameterException {
        this.spi.engineInit(algorithmParameterSpec, secureRandom);
        this.initialized = true;
    }

    public final void init(int keysize) {
        // The key size is passed as given, with a new SecureRandom; the SPI decides which sizes it
        // accepts.
        this.spi.engineInit(keysize, new SecureRandom());
        this.initialized = true;
    }

    public final void init(int keysize, SecureRandom secureRandom) {
        this.spi.engineInit(keysize, secureRandom);
        this.initialized = true;
    }

    public final javax.crypto.SecretKey generateKey() {
        // Does not check initialized, so calling it before init is handled by whatever defaults
        // the SPI applies.
        return this.spi.engineGenerateKey();
    }

    public final Provider getProvider() {
        return this.provider;
    }
}
