/*
 * Supplies an RSA PKCS#1 v1.5 signature class by passing the parent the name in algorithmName,
 * which a private XOR routine recovers when the class loads. The constructor passes on the
 * parent's checked exceptions.
 */
package com.lordara.provider.crypto.rsa;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class SHA256withRSA extends RSAPKCS1v15Signature {

	public static final String algorithmName = decryptString("".toCharArray());

	// XORs each character with a key that cycles every five positions.
	private static String decryptString(char[] elements) {
		int cypher = elements.length;
		int i = 0;
		
		do {
			// The key repeats 14, 16, 9, 25, 48; index 9, for example, gives 9 % 5 = 4, so its key
			// is 48.
			elements[i] = (char) (elements[i] ^  (i % 5 == 0 ? 14 
					: i % 5 == 1 ? 16 : i % 5 == 2 ? 9 : i % 5 == 3 ? 25 : 48));
			++i;
		} while (i < cypher);

		return new String(elements).intern();
	}

	public SHA256withRSA() throws NoSuchAlgorithmException,
			NoSuchProviderException {
		super(algorithmName);
	}
}
