/*
 * Checks the RSA-PSS signature engine by signing a fixed message with a fixed key pair and
 * verifying the result, first with SHA-224 and then with SHA-256. The key parts and the message
 * are built when the class loads, from strings recovered through unmaskChars and then
 * decryptString. Any failure surfaces as a KSXRuntimeException whose message comes from strings.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.SelfTestCase;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.spec.RSAPSSParameterSpec;

import java.math.BigInteger;

public class RSASignSelfTestCase implements SelfTestCase {

	public static final String[] strings = new String[] { 
		decryptString(unmaskChars("")),
		decryptString(unmaskChars("")),
		decryptString(unmaskChars("")),
		decryptString(unmaskChars("")),
		decryptString(unmaskChars("")),
		decryptString(unmaskChars("")),
		decryptString(unmaskChars("")),
		decryptString(unmaskChars("")),
		decryptString(unmaskChars(""))};
	/**
	 * Static initializers run in textual order, so strings must stay declared above these fields,
	 * which parse its entries 4 to 8 as hex.
	 */
	public static BigInteger firstExtraHexValue = new BigInteger(strings[6], 16);
	public static BigInteger extraDecimalValue = new BigInteger("");
	public static BigInteger secondExtraHexValue = new BigInteger(strings[8], 16);
	/**
	 * Each check pairs this modulus with PublicExponent for verifying and with PrivateExponent for
	 * signing.
	 */
	public static BigInteger Modulus = new BigInteger(strings[5], 16);
	public static BigInteger PublicExponent = new BigInteger(strings[4], 16);
	public static BigInteger PrivateExponent = new BigInteger(strings[7], 16);
	public static byte[] testMessage = Hex
			.parseHexaString(decryptString(unmaskChars("")));

	// Single-character strings get an extra XOR with 18.
	public static char[] unmaskChars(String string) {
		char[] chars = string.toCharArray();
		int length = chars.length;
		// Inputs of two or more characters skip the loop and are returned unchanged.
		while (length < 2) {
			if (length != 0) {
				chars[0] ^= 18;
				break;
			}
		}

		return chars;
	}
	
	// XORs each character with a key that cycles every five positions.
	public static String decryptString(char[] elements) {
		int cypher = elements.length;
		int i = 0;
		
		do {
			// The key repeats 61, 119, 118, 53, 18, and the array is changed in place; index 7,
			// for example, gives 7 % 5 = 2, so its key is 118.
			elements[i] = (char) (elements[i] ^ (i % 5 == 0 ? 61
					: i % 5 == 1 ? 119 : i % 5 == 2 ? 118 : i % 5 == 3 ? 53 : 18));
			++i;
		} while (i < cypher);

		return new String(elements).intern();
	}

	public void selfTestSha224() throws KSXRuntimeException {
		try {
			RSAPublicKeyImpl publicKey = new RSAPublicKeyImpl(Modulus,
					PublicExponent);
			RSAPrivateKeyImpl privateKey = new RSAPrivateKeyImpl(Modulus,
					PrivateExponent);

			RSAPSSSignature signEngine = new RSAPSSSignature(new SHA224());
			// The spec gets a new 28-byte array, the length of a SHA-224 digest, and the verify
			// engine below is given an equal spec.
			RSAPSSParameterSpec pssParamSpec = new RSAPSSParameterSpec(
					new byte[28]);
			signEngine._engineSetParameter(pssParamSpec);

			signEngine._engineInitSign(privateKey);
			signEngine._engineUpdate(testMessage, 0, testMessage.length);
			byte[] signature = signEngine._engineSign();

			// A second engine keeps verification apart from any state left in the signing engine.
			RSAPSSSignature verifyEngine = new RSAPSSSignature(new SHA224());
			verifyEngine._engineSetParameter(new RSAPSSParameterSpec(
					new byte[28]));
			verifyEngine._engineInitVerify(publicKey);
			verifyEngine._engineUpdate(testMessage, 0, testMessage.length);
			if (verifyEngine._engineVerify(signature) == false) {
				throw new KSXRuntimeException(strings[2]);
			}
			return;
		} catch (KSXRuntimeException ke) {
			throw ke;
		} catch (Exception e) {
			// Any other error, from key or engine setup for example, is wrapped with strings[3]
			// and keeps its cause.
			throw new KSXRuntimeException(strings[3], e);
		}
	}

	/**
	 * Same round trip as selfTestSha224, but with SHA-256 and a 32-byte spec array; failures
	 * report strings[1] and strings[0].
	 */
	public void selfTestSha256() throws KSXRuntimeException {
		try {
			RSAPublicKeyImpl publicKey = new RSAPublicKeyImpl(Modulus,
					PublicExponent);
			RSAPrivateKeyImpl privateKey = new RSAPrivateKeyImpl(Modulus,
					PrivateExponent);

			RSAPSSSignature signEngine = new RSAPSSSignature(new SHA256());
			RSAPSSParameterSpec pssParamSpec = new RSAPSSParameterSpec(
					new byte[32]);
			signEngine._engineSetParameter(pssParamSpec);

			signEngine._engineInitSign(privateKey);
			signEngine._engineUpdate(testMessage, 0, testMessage.length);
			byte[] signature = signEngine._engineSign();

			RSAPSSSignature verifyEngine = new RSAPSSSignature(new SHA256());
			verifyEngine._engineSetParameter(new RSAPSSParameterSpec(
					new byte[32]));
			verifyEngine._engineInitVerify(publicKey);
			verifyEngine._engineUpdate(testMessage, 0, testMessage.length);
			if (verifyEngine._engineVerify(signature) == false) {
				throw new KSXRuntimeException(strings[1]);
			}
			return;
		} catch (KSXRuntimeException ke) {
			throw ke;
		} catch (Exception e) {
			throw new KSXRuntimeException(strings[0], e);
		}
	}

	@Override
	public void selfTest() {
		// If the SHA-224 check throws, the SHA-256 check never runs.
		selfTestSha224();
		selfTestSha256();
	}

}
