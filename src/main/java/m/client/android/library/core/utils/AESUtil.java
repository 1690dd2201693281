package m.client.android.library.core.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import m.client.android.library.core.common.CommonLibHandler;

/**
 * AES-128/CBC of the container's own encrypted resources (".enc" pages) and of the licence
 * request of the resource update. Its key and IV are derived from the licence values
 * (serial number and licence file MD5, which come from TElDRU5TRQ only): without a checked
 * licence there is no key and every call fails.
 */
public class AESUtil {

	public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public AESUtil() {
	}

	/** {key, iv} of the checked licence. */
	public byte[][] getKeyAndIv() throws GeneralSecurityException {
		CommonLibHandler handler = CommonLibHandler.getInstance();
		// Without a checked licence this throws, so no cipher is ever built from a null serial or
		// MD5.
		if (!handler.g_bIsCheckedLicense || handler.g_strSN == null || handler.g_strLMD5 == null) {
			throw new GeneralSecurityException("no licensed key: the licence is not checked");
		}
		byte[] digest;
		try {
			// SHA-256 of the serial followed by the licence MD5 gives 32 bytes: bytes 0 to 15 are
			// the key and bytes 16 to 31 are the IV.
			digest = MessageDigest.getInstance("SHA-256").digest((handler.g_strSN + handler.g_strLMD5).getBytes("UTF-8"));
		} catch (IOException e) {
			throw new GeneralSecurityException(e);
		}
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		System.arraycopy(digest, 0, key, 0, 16);
		System.arraycopy(digest, 16, iv, 0, 16);
		return new byte[][] { key, iv };
	}

	public Cipher getCipher(int mode) throws GeneralSecurityException {
		byte[][] keyAndIv = getKeyAndIv();
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(keyAndIv[0], "AES"), new IvParameterSpec(keyAndIv[1]));
		return cipher;
	}

	public Cipher getDecryptCipher() throws GeneralSecurityException {
		return getCipher(Cipher.DECRYPT_MODE);
	}

	public String encrypt(String plainText) throws Exception {
		byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes("UTF-8"));
		// NO_WRAP gives a single Base64 line; decrypt expects the same form.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public String decrypt(String encryptedText) throws Exception {
		byte[] decrypted = getDecryptCipher().doFinal(Base64.decode(encryptedText, Base64.NO_WRAP));
		return new String(decrypted, "UTF-8");
	}

	public byte[] decryptToBytes(InputStream inputStream) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[8192];
		int read;
		while ((read = inputStream.read(data)) != -1) {
			buffer.write(data, 0, read);
		}
		// The whole stream is held in memory and decrypted in one doFinal.
		return getDecryptCipher().doFinal(buffer.toByteArray());
	}

	public byte[] decryptToBytes(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			return decryptToBytes(in);
		} finally {
			// The file is closed even when decryption throws.
			in.close();
		}
	}
}
