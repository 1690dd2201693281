/*
 * Checks whether any of a fixed set of file or directory paths exists, with each path stored as
 * hex AES ciphertext and decrypted only when it is tested. detectSuspiciousFiles decrypts entries
 * through decryptString, which turns the key and the data from hex into bytes for decryptAes, and
 * leaves the last path tried in the shared static detectedPath. The other helpers convert between
 * bytes and uppercase hex, or encrypt: md5AndStore keeps a digest in md5Hex, which encryptToHex
 * uses as its AES key, so md5AndStore must run first.
 */
package app.devicemonitor;

import java.io.File;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecureUtil {

	/**
	 * Indexed by a nibble value from 0 to 15.
	 */
	public static final String HEX_CHARS = "0123456789ABCDEF";

	/**
	 * Static and shared by all callers; each md5AndStore call overwrites it.
	 */
	public static String md5Hex;
	/**
	 * Overwritten on every path tried, so after a miss it holds the last path tested, not a found
	 * one.
	 */
	public static String detectedPath; // 실제 path
	public static String lastDetectedPath;

	/**
	 * Detect 항목 (File)
	 */
	public static String[] encryptedFilePaths = {
			"1A8B9A9372B61FB8775D0E467DE84E8F",
			"575C7405B848D4BFA022A89C76578D1A",
			"1FA626AD8FEC8ACBABCCE730D38A3FC0",
			"07912360514117278B964073DDC799CB",
			"10A254F41BEBE41FEBF1C3337BFA4635C9227A4534FD399AFA67D551BEB34975" };

	/**
	 * Detect 항목 (Directory)
	 */
	public static String[] encryptedDirPaths = {
			"3FFAE09988E018EE669DE5278841D9A9A21F375D321B376068F11CE5ADFE12D1DAD581AA144CDC036D723E8F6C237ECC",
			"60DDD52884CE454D9FE1AFEF00EBF38B3A38C51A089CC490DC987D9A6D1C935D" };

	/**
	 * Detect
	 */
	public final static boolean detectSuspiciousFiles() {
		boolean isExist = false;
		try {
			// Files are tested with isFile first; directories are tried only if no file matched.
			for (String encryptedPath : encryptedFilePaths) {

				detectedPath = decryptString(encryptedPath);
				isExist = new File(detectedPath).isFile();
				if (isExist) {
					AppLog.debug("Detect file : " + detectedPath);
					break;
				}
			}

			if (!isExist) {
				for (String encryptedpath : encryptedDirPaths) {

					detectedPath = decryptString(encryptedpath);
					isExist = new File(detectedPath).isDirectory();
					if (isExist) {
						// 감지됨...
						break;
					}
				}
			}

		} catch (Exception e) {
			AppLog.debug("Detect Exception :" + e.toString());
			e.printStackTrace();
			// Any failure, such as a decryption error, counts as detected, so the method returns
			// true.
			isExist = true;
		}

		return isExist;
	}

	/**
	 * String을 Decrypt해서 돌려준다.
	 * 
	 * @param str
	 */
	public static String decryptString(String str) throws Exception {
		
		// 32 hex characters give a 16-byte AES-128 key.
		String strKey = "5B20A9E5043FA476D1BF626E68DD56FD";

		byte[] decryptData = decryptAes(hexToBytes(strKey), hexToBytes(str));
		return new String(decryptData);
	}

	public static void appendHex(StringBuffer sb, byte b) {
		// Masking stops sign extension from giving a negative index. Example: byte 0xAF (-81)
		// gives 0xA and 0xF, which append "AF".
		sb.append(HEX_CHARS.charAt((b >> 4) & 0x0f)).append(
				HEX_CHARS.charAt(b & 0x0f));
	}

	/**
	 * AES 복호화
	 * 
	 * @param key
	 * @param buf
	 */
	public static byte[] decryptAes(byte[] key, byte[] buf) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// "AES" alone uses the provider's default mode and padding, so ciphertext decrypts only
		// under that same transform.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(buf);
	}

	/**
	 * AES 암호화
	 * 
	 * @param key
	 * @param buf
	 */
	public static byte[] encryptAes(byte[] key, byte[] buf) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(buf);
	}

	/**
	 * Hex
	 * 
	 * @param sz
	 */
	public static String encodeHex(String sz) {
		// Uses the platform default charset.
		return bytesToHex(sz.getBytes());
	}


	/**
	 * MD5을 하고 md5Hex에 저장해둔다.
	 * 
	 * @param sz
	 */
	public static byte[] md5AndStore(String sz) throws Exception {
		byte[] digest = null;

		// MD5 gives 16 bytes, so md5Hex holds 32 hex characters that hexToBytes turns back into an
		// AES-128 key.
		MessageDigest md = MessageDigest.getInstance("MD5");

		digest = md.digest(sz.getBytes());

		md5Hex = bytesToHex(digest);
		return digest;
	}

	/**
	 * 바이트를 16진수 문자열로
	 * 
	 * @param bytes
	 */
	public static String bytesToHex(byte[] bytes) {

		if (bytes == null)
			return "";

		// Capacity for two characters per byte.
		StringBuffer sb = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++)
			appendHex(sb, bytes[i]);

		return sb.toString();
	}

	/**
	 * String을 Encrypt해서 돌려준다
	 */
	public static String encryptToHex(String data) throws Exception {
		return bytesToHex(encryptAes(hexToBytes(md5Hex), data.getBytes()));
	}

	/**
	 * hex String --> ascii String
	 * 
	 * @param hex
	 * @return ascii String
	 */
	public static String hexToString(String hex) {
		return new String(hexToBytes(hex));
	}

	
	/**
	 * hex --> byte array
	 * @param hex
	 */
	public static byte[] hexToBytes(String hex) {
		// An odd final character is ignored; "0A1" gives the single byte 0x0A.
		int length = hex.length() / 2;
		byte[] data = new byte[length];
		int index;
		for (int i = 0; i < length; i++) {
			index = i * 2;
			// Parses a value from 0 to 255, and byteValue wraps it: "FF" becomes -1. A non-hex
			// pair throws NumberFormatException.
			int value = Integer.valueOf(hex.substring(index, index + 2), 16)
					.byteValue();
			data[i] = (byte) value;
		}

		return data;
	}

}
