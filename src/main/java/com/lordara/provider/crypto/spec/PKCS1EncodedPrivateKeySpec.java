package com.lordara.provider.crypto.spec;

import java.security.spec.EncodedKeySpec;

/** 
 * This class represents the PKCS1EncodedPrivateKeySpec 
 * for the RSAPrivateKeyStructure in ASN.1 syntax.
 */	
public class PKCS1EncodedPrivateKeySpec extends EncodedKeySpec {
	public final static String encodedFormat;

	static {
		char[] v = "".toCharArray();
		int r = 0;
		do {
			v[r] ^= (r % 5 == 0 ? 85 : r % 5 == 1 ? 75 : r % 5 == 2 ? 115 : r % 5 == 3 ? 116 : 84);
			r++;
		} while (v.length > r);
		encodedFormat = new String(v).intern();
	}

	/**
	 * Creates a PKCS1EncodedPrivateKeySpec object 
	 * using the ASN.1 encoded input.
	 * 
	 * The provided <code>byte[]</code> should represent a 
	 * PKCS1EncodedPrivateKey as defined by the 
	 * PKCS #1 standard using ASN.1 notation. 
	 * @param enc The ASN.1 encoded input as a byte array
	 */
	public PKCS1EncodedPrivateKeySpec(byte[] enc) {
		super(enc);
	}

	/**
	 * Returns the type of encoding used in the encoded key.
	 * @return the encoding format.
	 */
	public String getFormat() {
		return encodedFormat;
	}
}
