/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, taking both the IV and
 * the key from the one string given to the constructor. The constructor writes the key and IV into
 * instance fields and also into the static fields; encrypt reads the instance copies, while the
 * static decrypt reads the static ones. As a result, decrypt needs a constructor call first and
 * uses whatever the most recently built instance stored. Ciphertext travels as Base64 text.
 */
package app.crypto2;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	public static byte[] iv;
	public static Key key;
	private final byte[] ivBytes;
	private final Key instanceKey;
	
	public AesCipher(String keyString) throws UnsupportedEncodingException {
		// substring throws StringIndexOutOfBoundsException for strings shorter than 16 characters,
		// and getBytes uses the platform default charset, so the IV is 16 bytes only when each of
		// these characters encodes to one byte.
		String iv = keyString.substring(0, 16); 
		AesCipher.iv = iv.getBytes(); 
		ivBytes = AesCipher.iv;
		
		byte[] keyBytes = new byte[16]; 
		byte[] keyStringBytes = keyString.getBytes("UTF-8");      
		int len = keyStringBytes.length;      
		// Because the constructor already requires 16 characters, the UTF-8 form has at least 16
		// bytes, so the key is always exactly its first 16 bytes, which is an AES-128 key.
		if (len > keyBytes.length) {
			len = keyBytes.length; 
		} 
		System.arraycopy(keyStringBytes, 0, keyBytes, 0, len);      
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES"); 
		key = keySpec; 
		instanceKey = keySpec;
	}
	
	public final String encrypt(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException { 
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
		cipher.init(Cipher.ENCRYPT_MODE, instanceKey, new IvParameterSpec(ivBytes)); 
		
		byte[] json = text.getBytes("UTF-8");
		byte[] results = cipher.doFinal(json); 
		
		// Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
		return new String(Base64.encodeToString(results, Base64.DEFAULT)); 
		} 
	
	public static String decrypt(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv)); 
		
		// Base64.decode ignores the line breaks that encrypt's output may contain.
		byte[] results = Base64.decode(text.getBytes(), Base64.DEFAULT); 
		byte[] decryption = cipher.doFinal(results); 
		
		return new String(decryption, "UTF-8"); 
	}
}
