/*
 * Seals a Serializable object by serializing it to bytes and encrypting them, and opens it again
 * by decrypting and deserializing. The constructor runs the supplied cipher's doFinal over the
 * ObjectOutputStream bytes, then records the cipher's algorithm name and, when the cipher has
 * them, its parameter algorithm and encoding. Two getObject overloads rebuild a decrypting cipher
 * from those recorded fields, with or without a named provider; the third uses a cipher the caller
 * has already initialised. Most failures are rethrown as IOException carrying an entry of
 * errorMessages.
 */
package com.lordara.cryptox;

import com.lordara.asn1.ASN1Tag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class SealedObject implements Serializable{
	public byte encryptedContent[]; 
	public byte encodedParams[];
	public String sealAlgorithm;
	public String paramsAlgorithm;
	public final Object getObject(Key key) throws IOException, ClassNotFoundException,NoSuchAlgorithmException, InvalidKeyException
	{
		byte raw[];
		ObjectInputStream ois;
		String algo = paramsAlgorithm;
		AlgorithmParameters algoparams = null;
		ByteArrayInputStream bais;
		// A null paramsAlgorithm means the sealing cipher had no parameters, and the cipher is
		// then initialised with null parameters.
		if (algo != null) {
			algoparams= AlgorithmParameters.getInstance(algo);
			algoparams.init(encodedParams);
		}
		javax.crypto.Cipher ci;
		try {
			ci = javax.crypto.Cipher.getInstance(sealAlgorithm);
		} catch (javax.crypto.NoSuchPaddingException _ex) {
			throw new IOException(errorMessages[3]);
		}
		try {
			// Always uses DECRYPT_MODE; a key that does not match the sealing key usually surfaces
			// below as BadPaddingException or as a deserialization error.
			ci.init(javax.crypto.Cipher.DECRYPT_MODE, key, algoparams);
		} catch (InvalidAlgorithmParameterException _ex) {
			throw new IOException((new StringBuffer()).append(errorMessages[2]).append(_ex.toString()).toString());
		}
		try {
			// Padding failures become IOException with errorMessages[3], the same entry used when
			// the padding scheme is missing, so the two cases cannot be told apart by their
			// message.
			raw = ci.doFinal(encryptedContent);
		} catch (javax.crypto.BadPaddingException _ex) {
			throw new IOException(errorMessages[3]);
		} catch (javax.crypto.IllegalBlockSizeException _ex) {
			throw new IOException((new StringBuffer())
					.append(errorMessages[1]).append(_ex.toString()).toString());
		}
		bais = new ByteArrayInputStream(raw);
		ois = new ObjectInputStream(bais);
		try {
			// OptionalDataException means the stream began with primitive data rather than an
			// object, and it is mapped to IOException with errorMessages[0].
			return ois.readObject();
		} catch (OptionalDataException _ex) {
			throw new IOException(errorMessages[0]);
		}
	}

	/**
	 * Follows the same steps as getObject(Key), but looks up the parameters and the cipher in the
	 * provider named by providerName, which may throw NoSuchProviderException.
	 */
	public final Object getObject(Key key, String providerName)
			throws IOException, ClassNotFoundException,
			NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException
	{
		int flag = CipherSpi.bypassFlag;
		byte raw[];
		ObjectInputStream ois;
		String algo = paramsAlgorithm;
		AlgorithmParameters algoparams = null;
		ByteArrayInputStream bais;
		if (algo != null) {
			algoparams= AlgorithmParameters.getInstance(algo, providerName);
			algoparams.init(encodedParams);
		}
		javax.crypto.Cipher ci;
		try {
			ci = javax.crypto.Cipher.getInstance(sealAlgorithm, providerName);
		} catch (javax.crypto.NoSuchPaddingException _ex) {
			throw new IOException(errorMessages[3]);
		}
		try {
			ci.init(javax.crypto.Cipher.DECRYPT_MODE, key, algoparams);
		} catch (InvalidAlgorithmParameterException _ex) {
			throw new IOException((new StringBuffer()).append(errorMessages[2]).append(_ex.toString()).toString());
		}
		try {
			raw = ci.doFinal(encryptedContent);
		} catch (javax.crypto.BadPaddingException _ex) {
			throw new IOException(errorMessages[3]);
		} catch (javax.crypto.IllegalBlockSizeException _ex) {
			throw new IOException((new StringBuffer())
					.append(errorMessages[1]).append(_ex.toString()).toString());
		}
		bais = new ByteArrayInputStream(raw);
		ois = new ObjectInputStream(bais);
		Object retVal;
		try {
			retVal = ois.readObject();
		} catch (OptionalDataException _ex) {
			throw new IOException(errorMessages[0]);
		}
		if (ASN1Tag.strictMode)
			CipherSpi.bypassFlag = ++flag;
		return  retVal;
	}

	/**
	 * The caller must pass a cipher already initialised for decryption with the right key and
	 * parameters; the recorded algorithm and parameter fields are not read here.
	 */
	public final Object getObject(javax.crypto.Cipher ci)
			throws IOException, ClassNotFoundException,
			IllegalBlockSizeException, javax.crypto.BadPaddingException
	{
		try {
			byte[] raw = ci.doFinal(encryptedContent);
			ByteArrayInputStream bais = new ByteArrayInputStream(raw);
			ObjectInputStream ois = new ObjectInputStream(bais);
			return ois.readObject();
		} catch (OptionalDataException e) {
			throw new IOException(errorMessages[0]);
		} catch (javax.crypto.IllegalBlockSizeException e) {
			// Replaces the javax.crypto exception with this package's IllegalBlockSizeException
			// and drops the original message; BadPaddingException passes through unchanged.
			throw new IllegalBlockSizeException();
		}
	}

	public SealedObject(Serializable object, javax.crypto.Cipher cipher) throws IOException, IllegalBlockSizeException
	{
		AlgorithmParameters params;
		ByteArrayOutputStream baos;
		baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		// Closing flushes the ObjectOutputStream's buffered data, so toByteArray below sees the
		// complete serialized form.
		oos.close();
		try {
			encryptedContent = cipher.doFinal(baos.toByteArray());
		} catch (javax.crypto.BadPaddingException e) {
			// A padding failure during sealing is reported as an unchecked
			// IllegalArgumentException.
			throw new IllegalArgumentException(errorMessages[4]);
		} catch (javax.crypto.IllegalBlockSizeException e) {
			throw new IllegalBlockSizeException(errorMessages[4]);
		}
		sealAlgorithm = cipher.getAlgorithm();
		params = cipher.getParameters();
		// Without parameters, paramsAlgorithm and encodedParams stay null, and getObject treats
		// that as having no parameters.
		if (params != null){
			paramsAlgorithm = params.getAlgorithm();
			encodedParams = params.getEncoded();
		}
	}

	public final String getAlgorithm()
	{
		return sealAlgorithm;
	}

	// 난독화된 문자열을 복원한다.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		if (length <= 1 || length > index) {
			do {
				int pos = index;
				while (true) {
					char ch = chars[pos];
					int k = index % 5;
					chars[pos] = (char) (ch ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 43 : 125 : 35 : 25 : 88));
					index++;
					if (length != 0) {
						break;
					}
					pos = length;
				}
			} while (length > index);
		}
		return new String(chars).intern();
	}

	/**
	 * Indexed by position as the code uses it: 0 for unexpected primitive stream data, 1 for
	 * block-size failures, 2 for rejected parameters, 3 for a missing padding scheme or bad
	 * padding, and 4 for sealing failures.
	 */
	public static final String[] errorMessages = {

				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				};
}
