package m.client.android.library.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import m.client.android.library.core.common.CommonLibHandler;

/**
 * AES/CBC text encryption for the page (wnEncryptString / wn2EncryptString) and the file add-on:
 * with the page's key and IV (UTF-8, 16 bytes for the IV; a key of 16, 24 or 32 bytes), or with
 * this installation's own key, made at random once and kept in the app's private storage.
 */
public class AESUtilSub {

	public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	public static final String PREFS = "MCORE_AES_SUB";
	public static final String KEY_KEY = "key";
	private static final String IV_PREFIX = "$";

	/**
	 * With the installation key, every call draws a fresh random IV and writes it in front of the
	 * cipher text, so the same text never encrypts twice alike. The output is "$" + Base64(iv +
	 * cipher text). Example: 5 bytes of text pad to one 16-byte block, giving 32 bytes, 44 Base64
	 * characters and 45 with the "$".
	 */
	public String encrypt(String plainText) throws Exception {
		byte[][] keyAndIv = getInstallationKey();
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyAndIv[0], "AES"), new IvParameterSpec(iv));
		byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + cipherText.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
		return IV_PREFIX + Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String encryptedText) throws Exception {
		byte[][] keyAndIv = getInstallationKey();
		// The "$" marks text that carries its own IV. Text without it is decrypted with the IV
		// stored beside the key, as written by the page-key methods called with that key and IV.
		if (encryptedText.startsWith(IV_PREFIX)) {
			byte[] data = Base64.decode(encryptedText.substring(IV_PREFIX.length()), Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The first 16 bytes are the IV and the rest is the cipher text; decoded data shorter
			// than 16 bytes throws here.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyAndIv[0], "AES"), new IvParameterSpec(data, 0, 16));
			return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
		}
		return decrypt(encryptedText, keyAndIv[0], keyAndIv[1]);
	}

	/**
	 * Key and IV become their UTF-8 bytes, so their lengths count in bytes: 16 ASCII characters
	 * make a valid IV, but a character outside ASCII takes 2 to 4 bytes.
	 */
	public String encrypt(String plainText, String key, String iv) throws Exception {
		return encrypt(plainText, key.getBytes("UTF-8"), iv.getBytes("UTF-8"));
	}

	public String decrypt(String encryptedText, String key, String iv) throws Exception {
		return decrypt(encryptedText, key.getBytes("UTF-8"), iv.getBytes("UTF-8"));
	}

	/**
	 * The output is Base64 of the cipher text alone, with no IV and no "$".
	 */
	public String encrypt(String plainText, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String decrypt(String encryptedText, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return new String(cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP)), "UTF-8");
	}

	/** {key(32), iv(16)} of this installation. */
	public static synchronized byte[][] getInstallationKey() {
		// The handler's application context must already be set; this runs before any cipher work.
		Context context = CommonLibHandler.getInstance().getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String stored = prefs.getString(KEY_KEY, null);
		byte[] material;
		// On first use, 48 random bytes are made (key 32, IV 16) and stored. commit() writes
		// before returning, and the method is synchronized, so two callers cannot end up with
		// different keys.
		if (stored == null) {
			material = new byte[48];
			new SecureRandom().nextBytes(material);
			prefs.edit().putString(KEY_KEY, Base64.encodeToString(material, Base64.NO_WRAP)).commit();
		} else {
			// The stored value must decode to at least 48 bytes or the copies below throw. If the
			// preference is lost, a new key is made and text encrypted before can no longer be
			// read.
			material = Base64.decode(stored, Base64.NO_WRAP);
		}
		byte[] key = new byte[32];
		byte[] iv = new byte[16];
		System.arraycopy(material, 0, key, 0, 32);
		System.arraycopy(material, 32, iv, 0, 16);
		return new byte[][] { key, iv };
	}
}
