/*
 * Gathers static crypto helpers that run through the provider registered in the static
 * initializer. These cover SEED encryption and decryption of hex-encoded keys and data, RSA
 * encryption with an X.509 public key, HMAC-SHA1, SHA-256 hashing, DRBG-backed random values and
 * keys, and a time-step one-time code. The block cipher paths share the static ivCache:
 * initIvCache fills it once with a fixed IV stored as Base64 text, and runBlockCipher and
 * rsaEncrypt read it back by decoding the Base64 and converting the ASCII hex to bytes. Many
 * helpers log failures and return null or an empty string, while the SEED and RSA wrappers turn an
 * empty result into an ExafeException.
 */
package app.crypto2;

import android.content.Context;
import android.util.Base64;

import com.zalvara.exafe.common.CommonAPIManager;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.util.SecurityUtil;
import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.Mac;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.cryptox.util.Base64Util;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.cipher.AriaKey;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

public class CryptoUtil2 {
	
	/**
	 * Passed to the one-time code generator as its third argument in encryptWithTimestamp.
	 */
	public static final String ENCRYPTION_VERSION = "8";
	public static final String DRBG_ALGORITHM = "HASHDRBGSHA256";
	public static final String HASH_ALGORITHM = "SHA256";
	/**
	 * iv 를 재 사용하기 위해 cache 해둠
	 */
	public static HashMap<String, byte[]> ivCache = new HashMap<String, byte[]>();
	
	static {
		// Registers the provider only when it is absent, so it is never added twice; every
		// getInstance call below names this provider and depends on this step.
		Provider provider = Security.getProvider(LordaraProvider.NAME);
		if (provider == null) {
			LordaraProvider.addAsProvider(false, false);
		}
	}
	
	public static PublicKey parsePublicKey(Context context, String key) throws ExafeException {
		try {
			// The key arrives as a hex string. A bad hex string, an unknown algorithm or an
			// invalid key spec is logged and produces null, so callers must check for null;
			// rsaEncrypt reports a null key as error 1002.
			X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(SecurityUtil.hexStringToBytes(context, key));
			KeyFactory factory = KeyFactory.getInstance("RSA");
			try {
				return factory.generatePublic(publicKeySpec);
			} catch (InvalidKeySpecException e) {
				LogManager.printStackTrace(e);
			}
		} catch (ExafeException e) {
			LogManager.printStackTrace(e);
		} catch (NoSuchAlgorithmException e) {
			LogManager.printStackTrace(e);
		}
		return null;
	}
	
    public static SecureRandom newSecureRandom() {
    	try {
    		// Builds a new DRBG instance on each call, and any failure becomes an unchecked
    		// RuntimeException. That exception propagates out of generateRandomAriaKey,
    		// randomDistinctInts, randomInt and randomDouble.
    		return SecureRandom.getInstance(DRBG_ALGORITHM, LordaraProvider.NAME);
    	} catch (Exception e) {
    		throw new RuntimeException(DRBG_ALGORITHM + " Failed", e);
    	}
    }
    
    public static String base64Encode(byte[] data) {
    	try {
			// trim strips leading and trailing whitespace from the encoded text.
			return new String(Base64Util.encode(data)).trim();
		} catch (IOException e) {
			LogManager.printStackTrace(e);
			return null;
		}
    }
    
    public static String base64Decode(byte[] data) {
    	try {
			// The decoded bytes become a String in the platform default charset and are then
			// trimmed, so this method suits text payloads.
			return new String(Base64Util.decode(data)).trim();
		} catch (IOException e) {
			LogManager.printStackTrace(e);
			return null;
		}
    }
    
    public static void initIvCache(Context context) {
    	String iv = "61b92ed53581089d2f1b7fb774f29386";
    	
    	// The cache is filled only while it is empty, so the first call stores the entry and later
    	// calls leave it alone. The stored value is the Base64 text of the hex string's ASCII
    	// bytes, which is why readers decode Base64 first and hex second.
    	if(ivCache != null && ivCache.size() == 0) {
        	byte[] ivByte = Base64.encodeToString(iv.getBytes(), Base64.DEFAULT).getBytes();
    		ivCache.put("ENCRYPT_IV", ivByte);
    	}
    }
	
	/**
	 * Case-insensitive test for the modes that take an IV; ECB, any other name and null give
	 * false, and runBlockCipher then initialises the cipher without an IV.
	 */
	public static boolean isValidBlockMode(String blockMode) {
		return blockMode != null
				&& ((blockMode.equalsIgnoreCase("CBC"))
						|| (blockMode.equalsIgnoreCase("CFB"))
						|| (blockMode.equalsIgnoreCase("CFB16"))
						|| (blockMode.equalsIgnoreCase("CFB32"))
						|| (blockMode.equalsIgnoreCase("CFB64"))
						|| (blockMode.equalsIgnoreCase("CFB128"))
						|| (blockMode.equalsIgnoreCase("OFB"))
						|| (blockMode.equalsIgnoreCase("OFB16"))
						|| (blockMode.equalsIgnoreCase("OFB32"))
						|| (blockMode.equalsIgnoreCase("OFB64"))
						|| (blockMode.equalsIgnoreCase("OFB128")));
	}
	
	public static byte[] runBlockCipher(Context context, boolean encryptFlag,
			String cryptoAlgorithm, String blockMode, byte[] keyBytes,
			byte[] inputBytes) {
		Cipher cipher = null;
		byte[] output = null;
		try {
			SecretKey secretKey = SecretKeyFactory.getInstance(cryptoAlgorithm,
					LordaraProvider.NAME).generateSecret(
					new SecretKeySpec(keyBytes, cryptoAlgorithm));
			// Only ECB and CBC get PKCS5Padding. For example, SEED with CBC gives
			// "SEED/CBC/PKCS5Padding", while SEED with OFB gives "SEED/OFB/NoPadding".
			String padding = "NoPadding";
			if ((("ECB".equalsIgnoreCase(blockMode)))
					|| (("CBC".equalsIgnoreCase(blockMode)))) {
				padding = "PKCS5Padding";
			}

			String algorithm = cryptoAlgorithm + "/" + blockMode + "/"
					+ padding;
			
			initIvCache(context);
			// Every call, in either direction, uses the same cached IV, so decryption with the
			// same key reverses encryption.
			byte[] iv = SecurityUtil.asciiHexToBytes(context, Base64.decode(ivCache.get("ENCRYPT_IV"), Base64.DEFAULT));

			IvParameterSpec ivParamSpec = new IvParameterSpec(iv);

			boolean ivCheck = isValidBlockMode(blockMode);

			if (encryptFlag) {
				cipher = Cipher.getInstance(algorithm, LordaraProvider.NAME);

				if (ivCheck) {
					cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParamSpec);
				} else {
					cipher.init(Cipher.ENCRYPT_MODE, secretKey);
				}

			} else {
				cipher = Cipher.getInstance(algorithm, LordaraProvider.NAME);

				if (ivCheck) {
					cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParamSpec);
				} else {
					cipher.init(Cipher.DECRYPT_MODE, secretKey);
				}

			}

			// Any exception, including bad padding on decryption, is logged and leaves output
			// null; callers detect failure only by a null or empty result.
			output = cipher.doFinal(inputBytes);
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
		return output;
	}
	
	public static byte[] seedEncrypt(Context context, byte[] key, byte[] plainString, String ivString) throws ExafeException {
		byte[] ret = null;
		try {
			byte[] cipherText;
			// Checks run in a fixed order and report errors in that order: empty key (1003), empty
			// plaintext (1101), then blank ivString (1201).
			if (!SecurityUtil.isNonEmptyBytes(key)) {
				throw new ExafeException(context, 1003, ExafeMsgHandler.getErrorMessage(1003));
			} else { 
				if (!SecurityUtil.isNonEmptyBytes(plainString)) {
					throw new ExafeException(context, 1101, ExafeMsgHandler.getErrorMessage(1101));
				} else if (!SecurityUtil.isNotBlank(ivString) ) {
					throw new ExafeException(context, 1201, ExafeMsgHandler.getErrorMessage(1201));
				}

				// The key is ASCII hex and is converted to raw bytes here, but the plaintext is
				// used as given.
				cipherText = runBlockCipher(context, true, "SEED", "CBC", SecurityUtil.asciiHexToBytes(context, key), plainString);
				// The ciphertext is returned as the ASCII bytes of its hex form, which is the
				// input format that seedDecrypt expects.
				ret = SecurityUtil.bytesToHex(context, cipherText).getBytes();
			}
		} catch (IllegalStateException e) {
			LogManager.printStackTrace(e);
		}

		// A null or empty result, including a failure inside runBlockCipher, becomes error 1102.
		if (!SecurityUtil.isNonEmptyBytes(ret)) {
			throw new ExafeException(context, 1102, ExafeMsgHandler.getErrorMessage(1102));
		}
		return ret;
	}
	
	public static byte[] seedDecrypt(Context context, byte[] key,
			byte[] cipherString, String ivString) throws ExafeException {
		byte[] ret = null;
		try {
			// Both the key and the ciphertext are ASCII hex, matching the output of seedEncrypt;
			// the plaintext comes back as raw bytes, and a failure becomes error 1103.
			ret = runBlockCipher(context, false, "SEED", "CBC",
					SecurityUtil.asciiHexToBytes(context, key), SecurityUtil.asciiHexToBytes(
							context, cipherString));
		} catch (IllegalStateException e) {
			LogManager.printStackTrace(e);
		}

		if (!SecurityUtil.isNonEmptyBytes(ret)) {
			throw new ExafeException(context, 1103, ExafeMsgHandler.getErrorMessage(1103));
		}
		return ret;
	}

	public static byte[] getLicensedKeyOrRandom(Context context)
			throws ExafeException {
		// On a failed license check, error 1301 is only created and logged, and control reaches
		// generateLicensedKey in both cases.
		boolean license = LicenseManager.getCheckLicense();
		if (!license) {
			try {
				throw new ExafeException(context,
						1301,
						ExafeMsgHandler.getErrorMessage(1301));
			} catch (ExafeException e) {
				LogManager.printStackTrace(e);
			}
		}
		return generateLicensedKey(context);
	}
	
	public static byte[] generateLicensedKey(Context context)
			throws ExafeException {
		// The value 16 is used as a byte count for the random seed. The key is returned as the
		// ASCII bytes of its hex form, the key format that seedEncrypt and seedDecrypt expect.
		int KEY_BIT_SIZE = 16;
		byte[] seedKeyValue = generateRandomAriaKey(KEY_BIT_SIZE);
		String seedKeyString = SecurityUtil.bytesToHex(context, seedKeyValue);
		byte[] seedKey = seedKeyString.getBytes();
		return seedKey;
	}
	
	public static byte[] generateRandomAriaKey(int bitSize) {
		byte[] result = null;
		
		SecureRandom secureRandom = CryptoUtil2.newSecureRandom();

		// bitSize sets the number of seed bytes; if AriaKey rejects the seed, the method returns
		// null.
		byte[] seed = new byte[bitSize];
		
		secureRandom.nextBytes(seed);

		try {
			AriaKey ariaKey = new AriaKey(seed);
			result = ariaKey.getEncoded();
		} catch (Exception e) {
			return null;
		}
		return result;
	}
	
	public static byte[] rsaEncrypt(Context context, PublicKey key, byte[] plainString)
			throws ExafeException {
		byte[] ret = null;
		
		try {
			// The ExafeException thrown here for a null key or empty plaintext is not caught by
			// the handlers below, so it leaves the method directly.
			if (key == null) {
				throw new ExafeException(context,
						1002,
						ExafeMsgHandler.getErrorMessage(1002));
			} else if (!SecurityUtil.isNonEmptyBytes(plainString)) {
				throw new ExafeException(context,
						1101,
						ExafeMsgHandler.getErrorMessage(1101));
			}
			

			byte[] cipherText = null;
			
			initIvCache(context);
			byte[] iv = SecurityUtil.asciiHexToBytes(context, Base64.decode(ivCache.get("ENCRYPT_IV"), Base64.DEFAULT));
			IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
			boolean ivCheck = isValidBlockMode("ECB");
			
			// The plaintext is ASCII hex and is decoded to raw bytes here; the result is
			// hex-encoded again at the end.
			byte[] bytes = SecurityUtil.asciiHexToBytes(context, plainString);
			
			// PKCS#1 v1.5 padding limits the input to the modulus length minus 11 bytes, for
			// example 245 bytes with a 2048-bit key. Longer input raises
			// IllegalBlockSizeException, which is logged and ends as error 1102.
			Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", LordaraProvider.NAME);
			
			if(ivCheck) {
				encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivParamSpec);
			} else {
				encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			}
			
			cipherText = encryptCipher.doFinal(bytes);
			ret = SecurityUtil.bytesToHex(context, cipherText).getBytes();
		} catch (NoSuchAlgorithmException e) {
			LogManager.printStackTrace(e);
		} catch (NoSuchProviderException e) {
			LogManager.printStackTrace(e);
		} catch (InvalidKeyException e) {
			LogManager.printStackTrace(e);
		} catch (IllegalBlockSizeException e) {
			LogManager.printStackTrace(e);
		} catch (BadPaddingException e) {
			LogManager.printStackTrace(e);
		} catch (NoSuchPaddingException e) {
			LogManager.printStackTrace(e);
		} catch (InvalidAlgorithmParameterException e) {
			LogManager.printStackTrace(e);
		}

		if (!SecurityUtil.isNonEmptyBytes(ret)) {
			throw new ExafeException(context,
					1102,
					ExafeMsgHandler.getErrorMessage(1102));
		}
		return ret;
	}
	
	public static byte[] hmacSha1(byte[] data, byte[] keyBytes) {
		byte[] result = null;

		try {

			String algorithm = "HMACwithSHA1";
			// The algorithm name is resolved by the registered provider; a lookup or key failure
			// is logged and returns null.
			Mac hmac = Mac.getInstance(algorithm,
					LordaraProvider.NAME);

			SecretKeySpec key = new SecretKeySpec(keyBytes, algorithm);
			hmac.init(key);

			result = hmac.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			LogManager.printStackTrace(e);
		} catch (InvalidKeyException e) {
			LogManager.printStackTrace(e);
		} catch (NoSuchProviderException e) {
			LogManager.printStackTrace(e);
		}
		return result;
	}

	public static ArrayList<Integer> getIndexList() {
		ArrayList<Integer> array = new ArrayList<Integer>();
		// Returns the 13 integers 0 through 12, in order.
		for (int index = 0; index < 13; index++) {
			array.add(index);
		}
		return array;
	}

    /**
     * Picks 10 distinct values in [0, size) by rejection: each draw is compared with the earlier
     * picks and redrawn on a match. Ten distinct values exist only when size is at least 10, and a
     * size of zero or less makes nextInt throw IllegalArgumentException.
     */
    public static int[] randomDistinctInts(int size) {
        SecureRandom rnd = CryptoUtil2.newSecureRandom();
        int[] result = new int[10];
        for (int i = 0; i < 10; i++)
            retry:
            while (true) {
                int r = rnd.nextInt(size);
                for (int j = 0; j < i; j++)
                    if (result[j] == r)
                        continue retry;
                result[i] = r;
                break;
            }
        return result;
    }
    
    public static String hashString(Context context, String data) {
		String result = "";
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(HASH_ALGORITHM, LordaraProvider.NAME);
			// getBytes uses the platform default charset. The result is 64 hex characters, or an
			// empty string if anything fails.
			md.update(data.getBytes());
			byte[] digest = md.digest();

			result = SecurityUtil.bytesToHex(context, digest);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
    
	public static String hashBytes(Context context, byte[] data) {
		String result = "";
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(HASH_ALGORITHM, LordaraProvider.NAME);
			md.update(data);
			byte[] digest = md.digest();

			result = SecurityUtil.bytesToHex(context, digest);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static int randomInt() {
		return newSecureRandom().nextInt();
	}
	
	public static Double randomDouble() {
		return newSecureRandom().nextDouble();
	}
	
	/**
	 * encryptWithTimestamp
	 * 설정된 간격 기준으로 현재시간을 조회하여 인증 생성
	 */
	public static byte[] encryptWithTimestamp(Context context, byte[] secretKey) {
		// The interval is in seconds and is converted to milliseconds; for example, 30 seconds
		// gives TIME_STEP 30000 and a counter of currentTimeMillis / 30000.
		int time_interval = CommonAPIManager.getTOTPInterval() * 1000;
		long TIME_STEP = time_interval;
		long timeMsec = System.currentTimeMillis();
		long timestamp = timeMsec / TIME_STEP;
		Date curDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS (z Z)");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		try {
			// Formatting and parsing the same date returns the same instant, because the time zone
			// does not change epoch milliseconds. The counter therefore matches the earlier one
			// except for time passed between the two reads, and if parsing fails the earlier value
			// is kept.
			Date curLongDate = format.parse(format.format(curDate).toString());
			timestamp = curLongDate.getTime() / TIME_STEP;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The counter is left-padded to 16 hex digits; for example, 0x3A1F becomes
		// "0000000000003A1F".
		String timestampHex = Long.toHexString(timestamp).toUpperCase();
		 
		while(timestampHex.length()< 16)
				timestampHex = "0" + timestampHex;
		 
		return HotpGenerator.generateOtpSha256(secretKey, timestampHex, ENCRYPTION_VERSION);
	}
}
