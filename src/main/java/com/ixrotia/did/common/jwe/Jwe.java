/*
 * Encrypts a string into a compact JWE and decrypts one back, using direct encryption, where the
 * shared secret itself is the content key. Util.StringToSecretKey turns the secret string into
 * that key. Exceptions from parsing or cryptography are caught and printed.
 */
package com.ixrotia.did.common.jwe;

import com.ixrotia.did.common.util.Util;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;

public class Jwe {
	
	public String decode(String joseMessage, String aesSecret){
		JWEObject jweObject = null;
		
		// Parse the JWE string and decrypt with the shared key
	      try {
			jweObject = JWEObject.parse(joseMessage);
			
			jweObject.decrypt(new DirectDecrypter(
				Util.StringToSecretKey(aesSecret)
			));
		} catch (Exception e) {
			e.printStackTrace();
		}

	      // Extract payload
	      return jweObject.getPayload().toString();
	}
	
	public String encode(String data, String aesSecret) {
		// Direct encryption with a shared key, content encrypted with AES-128-CBC / HMAC-SHA-256
		final JWEAlgorithm alg = JWEAlgorithm.DIR;
		// A128CBC-HS256 needs a 256-bit key, half for HMAC and half for AES, so DirectEncrypter
		// rejects a secret of any other length.
		final EncryptionMethod enc = EncryptionMethod.A128CBC_HS256;
		
	     JWEObject jweObject = new JWEObject(new JWEHeader(alg, enc), new Payload(data));

	      try {
			jweObject.encrypt(new DirectEncrypter(
				Util.StringToSecretKey(aesSecret)
			));
		} catch (Exception e) {
			e.printStackTrace();
		}
	      
	      // The compact form has five dot-separated base64url parts, and the encrypted-key part is
	      // empty under dir.
	      return jweObject.serialize();
	}
	
}
