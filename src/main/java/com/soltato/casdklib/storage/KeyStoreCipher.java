/*
 * Encrypts and decrypts strings with an AES key held in the Android Keystore under one fixed
 * alias, and caches the last plaintext it handled. encrypt creates the key if missing and returns
 * JSON text with Base64 ENC and IV fields; decrypt reverses that and needs the key to exist
 * already. One shared instance carries the cache, which reset discards so the next getInstance
 * starts empty.
 */
package com.soltato.casdklib.storage;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.soltato.jcaos.util.encoders.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

final class KeyStoreCipher {
	/**
	 * Rebuilt lazily by getInstance after reset sets it to null.
	 */
	private static KeyStoreCipher keyManager = null;
	
	/**
	 * Plaintext last passed to encrypt or returned by decrypt; EncryptedDataStore reads it instead
	 * of decrypting its file.
	 */
	private String data = null;
	
	public final String getData() {
		return data;
	}
	
	public final static KeyStoreCipher getInstance() {
		if(keyManager == null) {
			keyManager = new KeyStoreCipher();
		}
		
		return keyManager;
	}
	
	public static void reset() {
		keyManager = null;
	}
	
	public final String encrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// Cached before any crypto work, so it holds the new value even if encryption then throws.
		data = value;
		
		byte[] encrypted = { 1, 2, 3, 4, 5, 6 };
		
		KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
		ks.load(null);
		
		String alias = "KFB_ANDROID_ENC_KEY";

		KeyStore.Entry entry = ks.getEntry(alias, null);
		
		// First use generates an AES key limited to CBC with PKCS#7 padding under this alias; the
		// Keystore keeps it and does not let it be exported.
		if(entry == null) {
			KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build();
			
			generator.init(spec);
			
			generator.generateKey();
		} else {
			KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) entry;
			SecretKey secretKey = secretKeyEntry.getSecretKey();
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			
			cipher.doFinal(encrypted);
		}
		
		JSONObject obj = new JSONObject();
	
    	KeyStore smKey = KeyStore.getInstance("AndroidKeyStore");
    	smKey.load(null);
        
        // No IV is passed, so the Keystore cipher generates a fresh random one per call; it is
        // read back with getIV and stored beside the ciphertext for decrypt.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, ((KeyStore.SecretKeyEntry) smKey.getEntry("KFB_ANDROID_ENC_KEY", null)).getSecretKey());
        
        byte[] iv = cipher.getIV();
        
        byte[] encryptedData = cipher.doFinal(data.getBytes());
       
        // Output looks like {"ENC":"...","IV":"..."}, both Base64 of raw bytes.
        obj.put("ENC", new String(Base64.encode(encryptedData)));
        obj.put("IV", new String(Base64.encode(iv)));
	        
		return obj.toString();
	}
	
	public final String decrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		String decrypted = "";
		
		JSONObject obj = new JSONObject(value);
		
		// Both fields must be present; a missing one makes get throw JSONException.
		byte[] IV = Base64.decode((String)obj.get("IV"));
		byte[] encrypted = Base64.decode((String)obj.get("ENC"));
		
    	KeyStore smKey = KeyStore.getInstance("AndroidKeyStore");
		smKey.load(null);
		
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		IvParameterSpec ivSpec = new IvParameterSpec(IV);
		// Needs the same alias and the IV written by encrypt; if the key was never generated,
		// getEntry returns null and this line throws.
		cipher.init(Cipher.DECRYPT_MODE, ((KeyStore.SecretKeyEntry) smKey.getEntry("KFB_ANDROID_ENC_KEY", null)).getSecretKey(), ivSpec);
		
		decrypted = new String(cipher.doFinal(encrypted));
		
		// The decrypted text becomes the cache, so the next load skips the file.
		data = decrypted;
		
		return decrypted;
	}
	
	
	/**
	 * Private: instances come only from getInstance.
	 */
	private KeyStoreCipher() {
	}
}
