/*
 * Provides AES in CBC mode with PKCS5 padding and exchanges ciphertext as Base64 text. The
 * constructor derives both a 16-byte IV and a 16-byte key from one string. encrypt uses the
 * instance's own copies. The static decrypt reads the static fields, which each construction
 * overwrites, so decrypt works only after some instance exists and always uses the key of the most
 * recently constructed one.
 */
package app.crypto;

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

	public AesCipher(String key) throws UnsupportedEncodingException {
		// The key string must have at least 16 characters or substring throws. For example,
		// "abcdefghijklmnopqr" gives IV "abcdefghijklmnop", and its UTF-8 bytes, truncated to 16,
		// give the same 16 bytes as the key. With 16 or more characters the UTF-8 bytes always
		// fill all 16 key bytes.
		this.iv = key.substring(0, 16).getBytes();
		ivBytes = this.iv;
		byte[] keyBytes = new byte[16];
		byte[] keyStringBytes = key.getBytes("UTF-8");
		int len = keyStringBytes.length;
		if (len > keyBytes.length)
			len = keyBytes.length;
		System.arraycopy(keyStringBytes, 0, keyBytes, 0, len);
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes,"AES");
		this.key = keySpec;
		instanceKey = keySpec;
	}
	// 암호화
	public final String encrypt(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException  
			, InvalidAlgorithmParameterException , IllegalBlockSizeException , BadPaddingException  {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, instanceKey,new IvParameterSpec(ivBytes));
		byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
		return new String(Base64.encodeToString(encrypted, Base64.DEFAULT));
	}

	// 복호화
	public static String decrypt(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
			, InvalidAlgorithmParameterException , IllegalBlockSizeException , BadPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] byteStr =  Base64.decode(str.getBytes(), Base64.DEFAULT);
		return new String(cipher.doFinal(byteStr),"UTF-8");
	}
}
