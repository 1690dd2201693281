/*
 * Holds an ASN.1 SEQUENCE of an algorithm identifier followed by a BIT STRING of key bits, and
 * exposes it as a java.security PublicKey. It is filled by DER-decoding bytes, by decoding the
 * encoding of another key whose format is accepted, or by setters that set modified. decode and
 * encode walk the two fields in the same order inside one sequence, and getPublicKey passes the
 * inherited encoding to a KeyFactory to obtain a provider key. Output text, error text, the format
 * name, the provider name and the default digest name all come from messages.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1BitString;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.DERDecoder;
import com.lordara.cryptox.util.Hex;
import com.lordara.cryptox.util.StringUtil;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class PublicKeyInfo extends ASN1Object implements PublicKey {

	/**
	 * Both fields start as empty objects rather than null; decode and setAlgorithm later replace
	 * or overwrite them.
	 */
	public AlgorithmID algId = new AlgorithmID();
	public ASN1BitString pkey = new ASN1BitString();

	/**
	 * Default constructor.
	 */
	public PublicKeyInfo() {
		modified = false;
		encoded = null;
	}

	/**
	 * Constructs with ASN.1 encoded data.
	 * 
	 * @param data
	 *            ASN.1 encoded data to be copied.
	 */
	public PublicKeyInfo(byte[] data) throws ASN1Exception {

		// this() resets modified and encoded first; only after decode succeeds is a clone of the
		// input stored, so later changes to the caller's array do not alter it. If decode throws,
		// the exception propagates and no object is built.
		this();
		ASN1Decoder dec = new DERDecoder(data);
		decode(dec);
		encoded = data.clone();
		modified = false;
	}

	/**
	 * Constructs with public key.
	 * 
	 * @param pk
	 *            The public key to be copied.
	 */
	public PublicKeyInfo(PublicKey pk) throws InvalidKeyException {
		this();
		// The name set here is overwritten when setPublicKey accepts the format, because that path
		// decodes the key's own encoding into algId and pkey; an unaccepted format throws
		// InvalidKeyException instead.
		algId.setAlgorithm(pk.getAlgorithm());
		setPublicKey(pk);
	}

	@Override
	public void decode(ASN1Decoder dec) throws ASN1Exception {
		// The length returned here is given to endOf after both fields to close the SEQUENCE, so
		// the fields must be read algorithm first, then key bits.
		int enclosingLen = dec.decodeSequence();
		algId.decode(dec);
		pkey = dec.decodeBitString();

		dec.endOf(enclosingLen);
	}

	@Override
	public void encode(ASN1Encoder enc) throws ASN1Exception {
		int enclosingLen = enc.encodeSequence();
		algId.encode(enc);
		enc.encodeBitString(pkey);
		enc.endOf(enclosingLen);
	}

	public String getAlg() {
		return algId.getAlg();
	}

	public String getAlgName() {
		return algId.getAlgName();
	}

	public byte[] getAlgParameter() {
		// Parameters are returned only when algId reports having them; otherwise the caller gets
		// null.
		if (algId.hasParameter())
			return algId.getParameter();

		return null; // Unknown
	}

	@Override
	public String getAlgorithm() {
		return algId.getAlgName();
	}

	@Override
	public byte[] getEncoded() {
		try {
			// An ASN1Exception becomes null, since the PublicKey method cannot declare that
			// checked exception.
			return super.getEncoded();
		} catch (ASN1Exception e) {
			return null;
		}
	}

	@Override
	public String getFormat() {
		return messages[2];
	}

	public PublicKey getPublicKey() {
		try {
			byte[] encoded = getEncoded();
			if (encoded == null)
				return null;

			// messages[1] is the provider name for KeyFactory, and this object's DER bytes are
			// wrapped as an X509EncodedKeySpec. Any failure, such as an unknown algorithm or
			// provider, returns this object itself, which is also a PublicKey.
			return KeyFactory.getInstance(algId.getAlgName(), messages[1])
					.generatePublic(new X509EncodedKeySpec(encoded));
		} catch (Exception e) {
			return this;
		}
	}

	public byte[] getPublicKeyAsByteArray() {
		return pkey.getAsByteArray();
	}

	public byte[] getPublicKeyAsIdentifier() {
		// messages[3] is used as the digest algorithm name.
		return getPublicKeyAsIdentifier(messages[3]);
	}

	public byte[] getPublicKeyAsIdentifier(String algorithm) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			// Only the key bits are hashed, not algId or the outer sequence; an unavailable
			// algorithm gives null.
			return md.digest(pkey.getAsByteArray());
		} catch (Exception e) {
			return null;
		}
	}

	public void setAlgName(ASN1OID oid) {
		modified = true;
		algId.setAlgorithm(oid);
	}

	public void setAlgName(String alg) {
		modified = true;
		algId.setAlgorithm(alg);
	}

	public void setAlgParameter(byte[] param) {
		modified = true;
		algId.setParameter(param);
	}

	public void setAlgorithm(AlgorithmID alg) {
		modified = true;
		// A clone is stored, so later changes to the caller's AlgorithmID do not reach this
		// object.
		algId = (AlgorithmID) alg.clone();
	}

	public void setPublicKey(PublicKey pk) throws InvalidKeyException {
		String format = pk.getFormat();
		// Only two format names are accepted; any other format, including null, gives an
		// InvalidKeyException whose text places the rejected format between messages[6] and
		// messages[4].
		if (messages[2].equals(format) || messages[5].equals(format)) {
			try {
				byte[] data = pk.getEncoded();
				// A decode failure is rethrown as InvalidKeyException; encoded is set and modified
				// cleared only after decoding succeeds.
				decode(new DERDecoder(data));
				encoded = data;
				modified = false;
			} catch (Exception e) {
				throw new InvalidKeyException(e.toString());
			}
		} else
			throw new InvalidKeyException(messages[6]
					+ pk.getFormat() + messages[4]);
	}

	public void setPublicKey(byte[] bits) {
		modified = true;
		pkey.setByteArray(bits);
	}

	/**
	 * Return string representation of this object.
	 * 
	 * @param buffer
	 *            to buffer the output.
	 * @param indent
	 *            level of indention.
	 */
	public void toString(StringBuffer buffer, int indent) {
		// Writes an indented line made of messages[0] and the algorithm name, then a hex dump of
		// the key bits indented one level deeper.
		StringUtil.indent(buffer, indent);
		buffer.append(messages[0]).append(
				algId.getAlgName()).append('\n').append(
				Hex.prettyDump(pkey.getAsByteArray(), 48, ' ', indent + 1))
				.append('\n');
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(80);
		toString(sb, 0);

		return new String(sb);
	}

	/**
	 * Strings used by this class.
	 */
	public static final String[] messages;

	static {
		// Each of the seven entries is built by the same loop, which XORs every character with one
		// of five constants chosen by its position modulo 5 and then interns the result.
		String[] strings = new String[7];
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		if (length <= 1 || length > pos) {
			do {
				int mod = pos % 5;
				chars[pos] = (char) (chars[pos] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 20 : 41 : 104 : 125 : 95));
				pos++;
			} while (length > pos);
		}
		strings[0] = new String(chars).intern();
		char[] chars1 = "".toCharArray();
		int length1 = chars1.length;
		int pos1 = 0;
		if (length1 <= 1 || length1 > pos1) {
			do {
				int mod = pos1 % 5;
				chars1[pos1] = (char) (chars1[pos1] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 20 : 41 : 104 : 125 : 95));
				pos1++;
			} while (length1 > pos1);
		}
		strings[1] = new String(chars1).intern();
		char[] chars2 = "".toCharArray();
		int length2 = chars2.length;
		int pos2 = 0;
		if (length2 <= 1 || length2 > pos2) {
			do {
				int mod = pos2 % 5;
				chars2[pos2] = (char) (chars2[pos2] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 20 : 41 : 104 : 125 : 95));
				pos2++;
			} while (length2 > pos2);
		}
		strings[2] = new String(chars2).intern();
		char[] chars3 = "".toCharArray();
		int length3 = chars3.length;
		int pos3 = 0;
		if (length3 <= 1 || length3 > pos3) {
			do {
				int mod = pos3 % 5;
				chars3[pos3] = (char) (chars3[pos3] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 20 : 41 : 104 : 125 : 95));
				pos3++;
			} while (length3 > pos3);
		}
		strings[3] = new String(chars3).intern();
		char[] chars4 = "".toCharArray();
		int length4 = chars4.length;
		int pos4 = 0;
		if (length4 <= 1 || length4 > pos4) {
			do {
				int mod = pos4 % 5;
				chars4[pos4] = (char) (chars4[pos4] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 20 : 41 : 104 : 125 : 95));
				pos4++;
			} while (length4 > pos4);
		}
		strings[4] = new String(chars4).intern();
		char[] chars5 = "".toCharArray();
		int length5 = chars5.length;
		int pos5 = 0;
		if (length5 <= 1 || length5 > pos5) {
			do {
				int mod = pos5 % 5;
				chars5[pos5] = (char) (chars5[pos5] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 20 : 41 : 104 : 125 : 95));
				pos5++;
			} while (length5 > pos5);
		}
		strings[5] = new String(chars5).intern();
		char[] chars6 = "".toCharArray();
		int length6 = chars6.length;
		int pos6 = 0;
		if (length6 <= 1 || length6 > pos6) {
			do {
				int mod = pos6 % 5;
				chars6[pos6] = (char) (chars6[pos6] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 20 : 41 : 104 : 125 : 95));
				pos6++;
			} while (length6 > pos6);
		}
		strings[6] = new String(chars6).intern();
		messages = strings;
	}

}
