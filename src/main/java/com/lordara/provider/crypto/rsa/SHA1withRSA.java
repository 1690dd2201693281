/*
 * Supplies an RSA signature class by passing RSASignature the two entries of algorithmNames, which
 * a private XOR routine recovers when the class loads, before any constructor can run.
 */
package com.lordara.provider.crypto.rsa;

public class SHA1withRSA extends RSASignature {

	public static final String[] algorithmNames = new String[] {
			decryptString("".toCharArray()),
			decryptString("".toCharArray()) };

	// XORs each character with a key that cycles every five positions.
	private static String decryptString(char[] elements) {
		int cypher = elements.length;
		int i = 0;
		
		do {
			// The key repeats 76, 59, 34, 118, 23; index 6, for example, gives 6 % 5 = 1, so its
			// key is 59.
			elements[i] = (char) (elements[i] ^  (i % 5 == 0 ? 76 
					: i % 5 == 1 ? 59 : i % 5 == 2 ? 34 : i % 5 == 3 ? 118 : 23));
			++i;
		} while (i < cypher);

		return new String(elements).intern();
	}

	public SHA1withRSA() {
		super(algorithmNames[0], algorithmNames[1]);
	}

}
