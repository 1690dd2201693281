/*
 * Generates random RC4 keys: an init method records the random source and key length, and
 * _engineInit-free generation fills a byte array of that length from the source and wraps it in an
 * RC4Key. Initializing with a parameter spec always throws.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.KeyGeneratorSpi;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

/**
 * RC4 key generator.
 */
public class RC4KeyGenerator extends KeyGeneratorSpi {
    public static final String MESSAGE = decode("");
    public int keySize;
    public SecureRandom random;

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
	char[] cs = s.toCharArray();
	for (int i = 0; i < cs.length; i++) {
	    int k = i % 5;
	    cs[i] = (char) (cs[i] ^ (k == 0 ? 41 : k == 1 ? 69 : k == 2 ? 126 : k == 3 ? 46 : 15));
	}
	return new String(cs).intern();
    }

    public void _engineInit(int keysize,SecureRandom random) {
	this.random = random;
	// The key size arrives in bits and is stored in bytes, so 128 becomes 16 and integer division
	// drops leftover bits (130 also gives 16).
	keySize=keysize/8;
    }

    public void _engineInit(SecureRandom random) {
	this.random= random;
	keySize=16;
    }

    public void _engineInit(AlgorithmParameterSpec param,SecureRandom random)
	throws InvalidAlgorithmParameterException {
	throw new InvalidAlgorithmParameterException (MESSAGE);
    }

    public SecretKey _engineGenerateKey() {
	// With no prior init call this falls back to a new SecureRandom and a 16-byte key; keySize is
	// reset only in this case.
	if(random==null) {
		random = new SecureRandom();
		keySize=16;
	}
	byte key[] = new byte[keySize];
	random.nextBytes(key);
	return new RC4Key(key);
    }

}
