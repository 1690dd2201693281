package com.lordara.provider.crypto.kcdsa;

import java.security.NoSuchAlgorithmException;

/**
 * The signature algorithm "SHA224withKCDSA".
 */
public class SHA224withKCDSA extends KCDSA {

	///////////////////////////////////////////
	// Fields
	///////////////////////////////////////////
	public final static String name;

	static {
		char[] nameChar = "".toCharArray();
		char[] intArr = new char[]{33, 42, 47, 107, 123};

		if (nameChar.length <= 1 || nameChar.length > 0) {
			int nameLen = nameChar.length;
			int intArrLen = intArr.length;
			int idx = 0;

			// every character is XORed with a key chosen by its position modulo 5
			do {
				nameChar[idx] = (char) ((nameChar[idx] ^ intArr[idx % intArrLen]));
			} while (++idx < nameLen);
		}
		name = new String(nameChar).intern();
	}

	///////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////

	/**
	 * Constructs "SHA224withKCDSA" signature algorithm object
	 */
	public SHA224withKCDSA() throws NoSuchAlgorithmException {
		super(name);
	}

}
