/*
 * Computes numeric one-time codes: a hex counter is padded to 16 hex digits and MACed under a key
 * given as hex text, then four MAC bytes chosen by its last nibble become a zero-padded decimal
 * string. The static block registers the Lordara provider when it is absent, and computeHmac
 * always requests that provider by name.
 */
package app.crypto2;

import com.zalvara.exafe.common.log.LogManager;
import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

/**
 * Generates HOTP-style one-time passwords by dynamic truncation of an HMAC.
 */
public class HotpGenerator {

	public static final String SHA256_MAC_ALGORITHM = "HMACwithSHA256";
	public static final String SHA512_MAC_ALGORITHM = "HMACwithSHA512";

	static {
		if (Security.getProvider(LordaraProvider.NAME) == null) {
			LordaraProvider.addAsProvider(false, false);
		}
	}

	/**
	 * Indexed by digit count, so digits must be 0 to 8; a larger count throws
	 * ArrayIndexOutOfBoundsException at the modulo.
	 */
	public static final int DIGIT_MODULI[] = { 1, 10, 100, 1000, 10000,
			100000, 1000000, 10000000, 100000000 };

	public static byte[] hexToBytes(String s) {
		// The 0x10 prefix keeps leading zero bytes and a clear sign bit through BigInteger, and it
		// is dropped below: "00ff" becomes {0x10, 0x00, 0xff}, returned as {0x00, 0xff}.
		String prefixedHex = "10" + s;
		byte prefixedBytes[] = (new BigInteger(prefixedHex, 16)).toByteArray();
		byte bytes[] = new byte[prefixedBytes.length - 1];
		int i = 0;
		while (i < bytes.length) {
			bytes[i] = prefixedBytes[i + 1];
			i++;
		}
		return bytes;
	}

	public static byte[] generateOtp(byte[] hash, String msg, String num) {
		return generateOtp(hash, msg, num, "HmacSHA1");
	}

	public static byte[] generateOtp(byte[] hash, String msg, String num,
			String macAlgorithm) {
		// Integer.decode accepts decimal, 0x-hex or leading-zero octal text, so "6" and "0x6" both
		// mean six digits.
		int digits = Integer.decode(num);
		// left-pad the counter to 16 hex digits
		if (msg.length() < 16) {
			msg = "0" + msg;
			while (msg.length() < 16) {
				msg = "0" + msg;
			}
		}
		byte[] bMsg = hexToBytes(msg);
		// the MAC is computed with the requested macAlgorithm
		bMsg = computeHmac(hexToBytes(new String(hash)), bMsg, macAlgorithm);
		// An offset of 0 to 15 reads bytes offset to offset+3, so the MAC needs at least 19 bytes.
		// Example: bytes 0x12 0x34 0x56 0x78 give 305419896, six digits keep 419896, and a
		// remainder of 4321 would be padded to "004321".
		int offset = bMsg[bMsg.length - 1] & 0xF;

		// dynamic truncation: 31 bits starting at offset
		int binary = ((bMsg[offset] & 0x7F) << 24)
				| ((bMsg[offset + 1] & 0xFF) << 16)
				| ((bMsg[offset + 2] & 0xFF) << 8)
				| (bMsg[offset + 3] & 0xFF);
		String strRet = Integer.toString(binary % DIGIT_MODULI[digits]);

		while (strRet.length() < digits) {
			strRet = "0" + strRet;
		}

		return strRet.getBytes();
	}

	public static byte[] computeHmac(byte[] key, byte[] input) {
		return computeHmac(key, input, SHA256_MAC_ALGORITHM);
	}

	private static byte[] computeHmac(byte[] key, byte[] input,
			String macAlgorithm) {
		try {
			SecretKeyFactory skf = SecretKeyFactory.getInstance(
					macAlgorithm, LordaraProvider.NAME);

			SecretKey hmacKey = skf.generateSecret(new SecretKeySpec(key,
					macAlgorithm));

			Mac mac = Mac
					.getInstance(macAlgorithm, LordaraProvider.NAME);

			mac.init(hmacKey);

			return mac.doFinal(input);
		} catch (NoSuchAlgorithmException e) {
			LogManager.printStackTrace(e);
		} catch (InvalidKeyException e) {
			LogManager.printStackTrace(e);
		} catch (NoSuchProviderException e) {
			LogManager.printStackTrace(e);
		} catch (InvalidKeySpecException e) {
			LogManager.printStackTrace(e);
		}
		// Every listed failure is logged and becomes a null result instead of an exception.
		return null;
	}

	public static byte[] generateOtpSha256(byte[] hash, String msg, String num) {

		return generateOtp(hash, msg, num, SHA256_MAC_ALGORITHM);
	}

	public static byte[] generateOtpSha512(byte[] hash, String msg, String num) {
		return generateOtp(hash, msg, num, SHA512_MAC_ALGORITHM);

	}
}
