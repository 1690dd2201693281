/*
 * Builds RC5Key objects from key specs and from other secret keys. engineGenerateSecret delegates
 * to engineGenerateSecretX, which takes an RC5KeySpec's bytes directly, or converts a
 * SecretKeySpec through AutoJCE.toJCEX and checks its algorithm name and format before copying its
 * bytes; any other spec type is rejected. engineTranslateKey copies the encoded bytes of a key
 * whose algorithm matches into a new RC5Key.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.SecretKeyFactorySpi;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.spec.RC5KeySpec;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC5 key conversion.
 */
public class RC5KeyFactory extends SecretKeyFactorySpi {
    public static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
	char[] cs = s.toCharArray();
	for (int i = 0; i < cs.length; i++) {
	    int k = i % 5;
	    cs[i] = (char) (cs[i] ^ (k == 0 ? 43 : k == 1 ? 104 : k == 2 ? 50 : k == 3 ? 32 : 83));
	}
	return new String(cs).intern();
    }

    public SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
	return engineGenerateSecretX(keySpec);
    }

    public com.lordara.cryptox.SecretKey engineGenerateSecretX(KeySpec keySpec) throws InvalidKeySpecException {
	RC5Key key;
	if (keySpec instanceof RC5KeySpec) {
	    key = new RC5Key(((RC5KeySpec)keySpec).getKey());
	} else if (keySpec instanceof SecretKeySpec) {
	    com.lordara.cryptox.spec.SecretKeySpec keySpecX = (com.lordara.cryptox.spec.SecretKeySpec)AutoJCE.toJCEX( keySpec );
	    String algorithm_str = keySpecX.getAlgorithm();
	    // This is a substring test, so any algorithm name containing STRINGS[1] passes, while
	    // engineTranslateKey requires an exact match.
	    if ( algorithm_str.indexOf( STRINGS[1] )==-1) {
		throw new InvalidKeySpecException(STRINGS[3]);
	    }
	    // Calling equals on the constant means a null format fails the check instead of throwing
	    // NullPointerException.
	    if ( !STRINGS[4].equals( keySpecX.getFormat() ) ) {
		throw new InvalidKeySpecException(STRINGS[5]);
	    }
	    key = new RC5Key( keySpecX.getEncoded() );
	} else {
	    // A null keySpec fails both instanceof tests and reaches this line, where getClass()
	    // throws NullPointerException.
	    throw new InvalidKeySpecException( keySpec.getClass().getName()+STRINGS[2] );
	}
	return key;
    }

    public SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
	// Exact, case-sensitive comparison of the algorithm name.
	if (!(key.getAlgorithm().equals(STRINGS[1])))
	    throw new InvalidKeyException(STRINGS[0]);
	return new RC5Key(key.getEncoded());
    }

}
