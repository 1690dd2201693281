package com.lordara.provider.crypto.kcdsa;

import java.security.NoSuchAlgorithmException;

/**
 * The signature algorithm "SHA256withKCDSA".
 */
public class SHA256withKCDSA extends KCDSA {

	///////////////////////////////////////////
	// Fields
	///////////////////////////////////////////
	public final static String name;

	static {
		char[] nameChar = "".toCharArray();
		char[] intArr = new char[]{125, 85, 48, 13, 58};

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
	 * Constructs "SHA256withKCDSA" signature algorithm object
	 */
	public SHA256withKCDSA() throws NoSuchAlgorithmException {
		super(name);
	}

}
