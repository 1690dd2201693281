/*
 * Generates a random AES secret key once, in the constructor, at the length AES_KEY_LENGTH_SIZE
 * gives, and exposes it through getKey.
 */
package com.ixrotia.did.common.jwe;

import com.ixrotia.did.common.Constants;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class AesKeyGen implements Constants {

	public SecretKey key;
	
	public void setKey(SecretKey key) {
		this.key = key;
	}
	
	public AesKeyGen() {
		
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(AES_KEY_LENGTH_SIZE);
			setKey(kgen.generateKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SecretKey getKey() {
		return key;
	}
}
