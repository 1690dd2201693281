/*
 * Generates random RC2 secret keys. The init methods record a random source and a key length in
 * bytes, and _engineGenerateKey fills that many random bytes and wraps them in an RC2Key. The
 * length stays 8 unless a parameter spec sets it.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.KeyGeneratorSpi;
import com.lordara.cryptox.spec.RC2ParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

public class RC2KeyGenerator extends KeyGeneratorSpi {
    
	public static final String errorMessage;
	
	public int keyLength = 8;
	public SecureRandom random;
	
	public RC2KeyGenerator() {
 	}
	
	public void _engineInit(int keysize, SecureRandom random) {
		this.random=random;
	}
	
    public void _engineInit(SecureRandom random) {
        this.random=random;
		keyLength = 8;
	}
			
	/**
	 * Initializes the key length from the RC2 parameters.
	 */
	public void _engineInit(AlgorithmParameterSpec spec, SecureRandom random)
		throws InvalidAlgorithmParameterException
	{
		// check RC2ParameterSpec
		if  (spec instanceof RC2ParameterSpec) {
			// Integer division plus one byte, e.g. 64 effective bits gives 64/8+1 = 9 bytes and 40
			// bits gives 6.
			keyLength=((RC2ParameterSpec)spec).getEffectiveKeyBits()/8+1;
		} else {
			// The length is reset to 8 before throwing, so a rejected spec leaves the default
			// length.
			keyLength=8;
			throw new InvalidAlgorithmParameterException(errorMessage);
		}
	}

	/**
	 * Generates the key.
	 * @return a new SecretKey object.
	 */
	public SecretKey _engineGenerateKey() {
	    // The source is created on first use and kept for later keys.
	    if ( random == null ) random= new SecureRandom();
	    
		byte[] keydata = new byte[keyLength];
		random.nextBytes(keydata);
		return new RC2Key( keydata );
	}
	
	static {
    	char[] ca = "".toCharArray();
	    for (int i=0; i<ca.length; i++) {
	    	int k = i%5;
	    	ca[i] = (char)(ca[i] ^ (k==0 ? 122 : k==1 ? 76 : k==2 ? 30 : k==3 ? 93 : 33));
	    }
	    errorMessage = new String( ca ).intern();
    }

}//public class RC2KeyGenerator extends KeyGeneratorSpi
