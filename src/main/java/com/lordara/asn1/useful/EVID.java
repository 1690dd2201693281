/*
 * Models a DER SEQUENCE of version, an optional hash algorithm, an encryption algorithm, an
 * issuer-and-serial reference and an encrypted payload, each wrapped in an EXPLICIT context tag
 * numbered 0 to 4. decode and encode walk the fields in that same order. The payload comes from
 * setEVID: it builds a VID from a HashContent, pairs it with that content's random bytes in an
 * EncryptContent, DER-encodes the pair and runs it through the cipher named by encAlg under a
 * public key. hashAlg and encAlg are read by setEVID, so set them before it runs.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;

import java.security.DigestException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

/**
 <pre>
 EVID ::= SEQUENCE {
 version [0] EXPLICIT INTEGER,
 hashAlgorithm [1] EXPLICIT AlgorithmID OPTIONAL,
 encryptionAlgorithm [2] EXPLICIT AlgorithmID,
 issuerAndSerialNumber [3] EXPLICIT IssuerAndSerialNumber,
 encryptedContent [4] EXPLICIT OCTET STRING
 }
 </pre>
 */
public class EVID implements ASN1Type {
	/**
	 * Filled once by the static block below and used to build OID.
	 */
	public static final String oidText;

	static {
		// Each character is XOR-ed with a key that repeats every five positions.
		int[] key = { 38, 76, 86, 44, 39 };
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
			i++;
		} while (i < chars.length);
		oidText = new String(chars).intern();
	}

	/**
	 * Static initializers run in source order, so oidText is already assigned when this line runs.
	 */
	public static ASN1OID OID = new ASN1OID(oidText);

	/**
	 * Used by the constructors that take no version. It is a mutable static, so changing it
	 * affects every EVID built afterwards.
	 */
	public static int defaultVersion = 0;

	/**
	 * A null value means the [1] field is left out on encode, and setEVID then falls back to a
	 * default VID.
	 */
	public AlgorithmID hashAlg = new AlgorithmID();

	public AlgorithmID encAlg = new AlgorithmID();

	public IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber();

	/**
	 * Stays 0 after the no-argument constructor unless it is set or decoded.
	 */
	public int version;

	/**
	 * Stays null until setEVID or decode runs. encode writes it as the [4] OCTET STRING.
	 */
	public byte[] encryptedContent;

	public EVID() {
	}

	public void setEncAlg(AlgorithmID anAlgorithmID) {
		encAlg = anAlgorithmID;
	}

	public void setHashAlg(AlgorithmID anAlgorithmID) {
		hashAlg = anAlgorithmID;
	}

	/**
	 * encryptedContent is not set here, so setEVID must run before the instance is encoded.
	 */
	public EVID(int version1, AlgorithmID hashAlg1, AlgorithmID encAlg1,
			IssuerAndSerialNumber issuerAndSerialNumber1) {
		version = version1;
		hashAlg = hashAlg1;
		encAlg = encAlg1;
		issuerAndSerialNumber = issuerAndSerialNumber1;
	}

	public void setEncAlg(String algorithmName) {
		setEncAlg(new AlgorithmID(algorithmName));
	}

	public void setHashAlg(String algorithmName) {
		setHashAlg(new AlgorithmID(algorithmName));
	}

	public EVID(int version1, String hashAlgName, String encAlgName,
			IssuerAndSerialNumber issuerAndSerialNumber1) {
		this(version1, new AlgorithmID(hashAlgName), new AlgorithmID(encAlgName),
				issuerAndSerialNumber1);
	}

	public EVID(AlgorithmID hashAlg1, AlgorithmID encAlg1,
			IssuerAndSerialNumber issuerAndSerialNumber1) {
		this(defaultVersion, hashAlg1, encAlg1, issuerAndSerialNumber1);
	}

	public EVID(String hashAlgName, String encAlgName,
			IssuerAndSerialNumber issuerAndSerialNumber1) {
		this(new AlgorithmID(hashAlgName), new AlgorithmID(encAlgName),
				issuerAndSerialNumber1);
	}

	public EVID(byte[] bytes) throws ASN1Exception {
		issuerAndSerialNumber = new IssuerAndSerialNumber();
		decode(new DERDecoder(bytes));
	}

	@Override
	public void decode(ASN1Decoder decoder) throws ASN1Exception {
		// Each decodeSequence or decodeExplicit call returns a marker. The matching endOf closes
		// it only after the inner value has been read, so the calls must stay nested in this
		// order.
		int length = decoder.decodeSequence();
		int contentLength = decoder
				.decodeExplicit(ASN1Tag.makeContextTag(0));
		version = decoder.decodeIntegerAsInt();
		decoder.endOf(contentLength);

		if (decoder.nextIsOptional(ASN1Tag.makeExplicitTag(1))) {
			hashAlg = null;
			if (ASN1Object.enabled) {
				contentLength = decoder.decodeExplicit(ASN1Tag
						.makeContextTag(1));
				hashAlg.decode(decoder);
				decoder.endOf(contentLength);
			}
		} else {
			// The [1] wrapper is decoded into the AlgorithmID already held in hashAlg, not into a
			// new one.
			contentLength = decoder.decodeExplicit(ASN1Tag
					.makeContextTag(1));
			hashAlg.decode(decoder);
			decoder.endOf(contentLength);
		}

		contentLength = decoder.decodeExplicit(ASN1Tag
				.makeContextTag(2));
		encAlg.decode(decoder);
		decoder.endOf(contentLength);

		contentLength = decoder.decodeExplicit(ASN1Tag
				.makeContextTag(3));
		issuerAndSerialNumber.decode(decoder);
		decoder.endOf(contentLength);

		contentLength = decoder.decodeExplicit(ASN1Tag
				.makeContextTag(4));
		// Replaces any earlier payload with the decoded octets.
		encryptedContent = decoder.decodeOctetString();
		decoder.endOf(contentLength);

		decoder.endOf(length);
	}

	@Override
	public void encode(ASN1Encoder encoder) throws ASN1Exception {
		// Mirrors decode's order and nesting. Each encodeExplicit marker is closed by endOf once
		// its inner value has been written.
		int length = encoder.encodeSequence();

		int contentLength = encoder.encodeExplicit(ASN1Tag
				.makeContextTag(0));
		encoder.encodeInteger(version);
		encoder.endOf(contentLength);

		// Leaving the [1] wrapper out entirely is how a missing hash algorithm is expressed.
		if (hashAlg != null) {
			contentLength = encoder.encodeExplicit(ASN1Tag
					.makeContextTag(1));
			hashAlg.encode(encoder);
			encoder.endOf(contentLength);
		}

		contentLength = encoder.encodeExplicit(ASN1Tag
				.makeContextTag(2));
		encAlg.encode(encoder);
		encoder.endOf(contentLength);

		contentLength = encoder.encodeExplicit(ASN1Tag
				.makeContextTag(3));
		issuerAndSerialNumber.encode(encoder);
		encoder.endOf(contentLength);

		contentLength = encoder.encodeExplicit(ASN1Tag
				.makeContextTag(4));
		encoder.encodeOctetString(encryptedContent);
		encoder.endOf(contentLength);

		encoder.endOf(length);
	}

	public AlgorithmID getEncAlg() {
		return encAlg;
	}

	/**
	 * Uses a fresh encoder on each call, so the bytes reflect the fields as they are now,
	 * including encryptedContent.
	 */
	public byte[] getEncoded() throws ASN1Exception {
		DEREncoder encoder = new DEREncoder();
		encode(encoder);
		return encoder.toByteArray();
	}

	public AlgorithmID getHashAlg() {
		return hashAlg;
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}

	public int getVersion() {
		return version;
	}

	public void set(int version, AlgorithmID hashAlg, AlgorithmID encAlg,
			IssuerAndSerialNumber issuerAndSerialNumber,
			HashContent hashContent, PublicKey publicKey)
			throws ASN1Exception, NoSuchAlgorithmException,
			InvalidKeyException, IllegalStateException,
			IllegalBlockSizeException, BadPaddingException, DigestException,
			NoSuchPaddingException {
		// Both algorithms are assigned before setEVID, because setEVID reads hashAlg and encAlg.
		setVersion(version);
		setHashAlg(hashAlg);
		setEncAlg(encAlg);
		setIssuerAndSerialNumber(issuerAndSerialNumber);
		setEVID(hashContent, publicKey);
	}

	public void setEVID(HashContent hashContent, PublicKey publicKey)
			throws ASN1Exception, NoSuchAlgorithmException,
			InvalidKeyException, IllegalStateException,
			IllegalBlockSizeException, BadPaddingException, DigestException,
			NoSuchPaddingException {
		VID vID;
		// The VID uses the hash algorithm when one is present. Otherwise it is built with its own
		// no-argument constructor.
		if (hashAlg != null) {
			vID = new VID(hashAlg);
		} else {
			vID = new VID();
		}
		vID.setVID(hashContent);

		EncryptContent encryptedContent1 = new EncryptContent();
		// The random bytes come from the same HashContent, so they travel inside the encrypted
		// structure next to the VID.
		encryptedContent1.set(vID, hashContent.getRandom());

		// encAlg must be non-null. Its algorithm name selects the cipher.
		Cipher cipher = Cipher.getInstance(encAlg.getAlgName());
		cipher.init(1, publicKey);
		// The cipher is initialised with publicKey and run over the DER bytes of the
		// EncryptContent. The result replaces encryptedContent.
		encryptedContent = cipher.doFinal(encryptedContent1.getEncoded());
	}

	public void setIssuerAndSerialNumber(
			IssuerAndSerialNumber anIssuerAndSerialNumber) {
		issuerAndSerialNumber = anIssuerAndSerialNumber;
	}

	public void setVersion(int aVersion) {
		version = aVersion;
	}
}
