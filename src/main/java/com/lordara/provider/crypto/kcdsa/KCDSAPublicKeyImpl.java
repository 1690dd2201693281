package com.lordara.provider.crypto.kcdsa;

import com.lordara.provider.crypto.interfaces.KCDSAParams;
import com.lordara.provider.crypto.interfaces.KCDSAPublicKey;

import java.math.BigInteger;
import java.security.InvalidKeyException;

/**
 * KCDSAPublicKeyImpl class implements pulic key for KCDSA.
 */
public final class KCDSAPublicKeyImpl
		implements KCDSAPublicKey, com.lordara.cryptox.Zeroizable {
	public BigInteger y;                 // a public key value
	public com.lordara.provider.crypto.spec.KCDSAParameterSpec params;  // a set of KCDSA params
	public com.lordara.asn1.useful.PublicKeyInfo keyInfo;
	public boolean needsEncoding = false;
	public static Class paramSpecClass;

	public final static String[] strings;

	static {
		String[] encrypted = new String[] { "", "", "", "", "" };
		char[] intArr = new char[]{45, 33, 126, 26, 13};
		String[] decoded = new String[encrypted.length];

		for (int n = 0; n < encrypted.length; n++) {
			char[] nameChar = encrypted[n].toCharArray();
			int nameLen = nameChar.length;
			int idx = 0;

			// every character is XORed with a key chosen by its position modulo 5
			do {
				nameChar[idx] = (char) ((nameChar[idx] ^ intArr[idx % intArr.length]));
			} while (++idx < nameLen);
			decoded[n] = new String(nameChar).intern();
		}
		strings = decoded;
	}

	///////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////

	/**
	 * Constructs an empty key.
	 */
	public KCDSAPublicKeyImpl() {
		keyInfo = new com.lordara.asn1.useful.PublicKeyInfo();
	}

	/**
	 * Constructs a KCDSA Public Key from its raw components, more specifically the key value, the
	 * P, Q, and G values
	 *
	 * @param  y The key value
	 * @param  p The P value
	 * @param  q The Q value
	 * @param  g The G value
	 */
	public KCDSAPublicKeyImpl(BigInteger y, BigInteger p, BigInteger q, BigInteger g) throws InvalidKeyException {
		this.y = y;
		this.params = new com.lordara.provider.crypto.spec.KCDSAParameterSpec(p, q, g);
		this.keyInfo = new com.lordara.asn1.useful.PublicKeyInfo();
		this.needsEncoding = true;
	}

	/**
	 * Constructs a KCDSA Public Key from the given encoded data
	 *
	 * @param encoded Encoded Key data
	 * @throws InvalidKeyException If encoded data cannot be decoded
	 */
	public KCDSAPublicKeyImpl(byte[] encoded) throws InvalidKeyException {
		try {
			keyInfo = new com.lordara.asn1.useful.PublicKeyInfo(encoded);

			String oidAlg = keyInfo.getAlg();

			if (!oidAlg.equals(strings[1]))
				throw new InvalidKeyException(strings[4]);

			java.security.AlgorithmParameters ap = java.security.AlgorithmParameters.getInstance(
					com.lordara.asn1.OIDDictionary.getNamebyOID(oidAlg),
					com.lordara.provider.crypto.LordaraProvider.NAME);
			ap.init(keyInfo.getAlgParameter());

			Class paramSpecCls = paramSpecClass;

			if (paramSpecClass == null) {
				paramSpecClass = paramSpecCls = classForName(strings[3]);
			}
			params = (com.lordara.provider.crypto.spec.KCDSAParameterSpec) ap.getParameterSpec(paramSpecCls);
			y = (new com.lordara.asn1.DERDecoder(keyInfo.getPublicKeyAsByteArray())).decodeInteger();
			this.needsEncoding = true;

		} catch (Exception ex) {
			throw new InvalidKeyException(ex.getMessage());
		}
	}

	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 */
	public static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	///////////////////////////////////////////
	// Interface of Key 
	///////////////////////////////////////////

	/**
	 * Returns the standard algorithm name for this KCDSA key.
	 *
	 * @return the standard string name of the algorithm
	 */
	public String getAlgorithm() {
		return strings[2];
	}

	/**
	 * Returns the KCDSA params
	 *
	 * @return KCDSA params
	 */
	public KCDSAParams getParams() {
		return params;
	}

	/**
	 * Returns the name of the encoding format for this key.
	 *
	 * @return the encoding format
	 */
	public String getFormat() {
		return strings[0];
	}

	/**
	 * Returns key in encoded format. The key is stored in a PublicKeyInfo structure holding the
	 * algorithm name, the encoded KCDSA parameters and the DER-encoded key value y.
	 *
	 * @return the encoded key, or null if encoding fails.
	 */
	public byte[] getEncoded() {
		try {
			if (needsEncoding) {
				java.security.AlgorithmParameters ap =
						java.security.AlgorithmParameters.getInstance(strings[2],
								com.lordara.provider.crypto.LordaraProvider.NAME);
				ap.init(params);
				keyInfo.setAlgName(strings[1]);
				keyInfo.setAlgParameter(ap.getEncoded());

				com.lordara.asn1.DEREncoder encoder = new com.lordara.asn1.DEREncoder();
				encoder.encodeInteger(y);
				byte[] arrValue = encoder.toByteArray();
				keyInfo.setPublicKey(arrValue);

				byte[] encoded = keyInfo.getEncoded();
				needsEncoding = false;
				return encoded;
			} else {
				return keyInfo.getEncoded();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	///////////////////////////////////////////
	// Interface of Zeroizable
	///////////////////////////////////////////

	/**
	 * Clears the key value y and marks the encoding as stale.
	 */
	public void zeroize() {
		y = BigInteger.ZERO;
		needsEncoding = true;
	}

	///////////////////////////////////////////
	// Interface of KCDSAPublicKey
	///////////////////////////////////////////

	/**
	 * Returns the key value y.
	 *
	 * @return the key value y.
	 */
	public BigInteger getY() {
		return y;
	}
}
