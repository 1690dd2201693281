/*
 * Supplies an RSA PKCS#1 v1.5 signature class by passing the parent the name in algorithmName,
 * which a private XOR routine recovers when the class loads. The constructor passes on the
 * parent's checked exceptions.
 */
package com.lordara.provider.crypto.rsa;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class SHA224withRSA extends RSAPKCS1v15Signature {

	public static final String algorithmName = decryptString("".toCharArray());

	// XORs each character with a key that cycles every five positions.
	private static String decryptString(char[] elements) {
		int cypher = elements.length;
		int i = 0;
		
		do {
			// The key repeats 12, 127, 66, 113, 118; index 8, for example, gives 8 % 5 = 3, so its
			// key is 113.
			elements[i] = (char) (elements[i] ^  (i % 5 == 0 ? 12 
					: i % 5 == 1 ? 127 : i % 5 == 2 ? 66 : i % 5 == 3 ? 113 : 118));
			++i;
		} while (i < cypher);

		return new String(elements).intern();
	}

	public SHA224withRSA() throws NoSuchAlgorithmException,
			NoSuchProviderException {
		super(algorithmName);
	}
}
