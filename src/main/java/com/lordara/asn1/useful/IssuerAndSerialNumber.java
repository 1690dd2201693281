package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DEREncoder;
import com.lordara.x509.X509CertImpl;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

/**
 * This class is used to manage the CMS ASN.1 IssuerAndSerialNumber
 * 
 * ASN.1 syntax : IssuerAndSerialNumber ::= SEQUENCE { 
 *                        issuer  Name, 
 *                        serialNumber CertificateSerialNumber
 *                }
 */
public class IssuerAndSerialNumber implements ASN1Type {
	/**
	 * Digest algorithm used to compute the hash code of this object.
	 */
	public final static String digestAlgorithm;
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		if (length <= 1 || length > pos) {
			do {
				int mod = pos % 5;
				chars[pos] = (char) (chars[pos] ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 126 : 102 : 80 : 73 : 119));
				pos++;
			} while (length > pos);
		}
		digestAlgorithm = new String(chars).intern();

	}
	/** 
	 * Issuer name.
	 * <PRE>
	 * Name ::= CHOICE {
	 *                           RDNSequence } 
	 * RDNSequence ::= SEQUENCE OF RelativeDistinguishedName 
	 * RelativeDistinguishedName ::=
	 *         SET OF AttributeTypeAndValue 
	 * AttributeTypeAndValue ::= SEQUENCE {
	 *         type       OBJECT IDENTIFIER,
	 *         value      AttributeValue}
	 * </PRE>
	 * @see Name
	 */
	public com.lordara.asn1.useful.Name issuerName = new com.lordara.asn1.useful.Name();

	/**
	 * Serial number. 
	 * Certificate Serial Number 
	 * ASN.1 syntax : CertificateSerialNumber ::=
	 * INTEGER 
	 * Example : "10099" 
	 */
	public BigInteger serialNumber = new BigInteger("");

	/**
	 * The hash value of this object.
	 */
	public int hashValue;

	/**
	 * Set the name and serial number of the new issuer.
	 * 
	 * @param issuerName
	 *            new issuer name.
	 * @param serialNumber
	 *            new serial number.
	 */
	public void set(Name issuerName, BigInteger serialNumber) {
		this.issuerName = issuerName;
		this.serialNumber = serialNumber;
		updateHash();
	}

	/**
	 * Set the name and serial number of the new issuer based on {@link java.security.cert.X509Certificate X509Certificate}.
	 * 
	 * @param issuerName
	 *            new issuer name.
	 * @param cert
	 *            new serial number based on certificate.
	 */
	public void set(Name issuerName, X509Certificate cert) {
		this.issuerName = issuerName;
		this.serialNumber = cert.getSerialNumber();
		updateHash();
	}

	/**
	 * Set the name and serial number of the new issuer.
	 * 
	 * @param name
	 *            new issuer name.
	 * @param serialNumber
	 *            new serial number.
	 */
	public void set(String name, BigInteger serialNumber) {
		issuerName = new Name(name);
		this.serialNumber = serialNumber;
		updateHash();
	}

	/**
	 * Set the name and serial number of the new issuer based on {@link java.security.cert.X509Certificate X509Certificate}.
	 * 
	 * @param name
	 *            new issuer name.
	 * @param cert
	 *            new serial number based on certificate.
	 */
	public void set(String name, X509Certificate cert) {
		issuerName = new Name(name);
		serialNumber = cert.getSerialNumber();
		updateHash();
	}

	/**
	 * Set the name and serial number of the new issuer based on {@link java.security.cert.X509Certificate X509Certificate}.
	 * 
	 * @param cert
	 *            new serial number based on certificate.
	 */
	public void set(X509Certificate cert) {
		if (cert instanceof X509CertImpl) { // issuer DN of X509CertImpl is a Name
			set((Name) cert.getIssuerDN(), cert);
			if (!ASN1Object.enabled)
				return;
		}
		set(cert.getIssuerDN().toString(), cert);
	}

	/**
	 * Creates an empty IssuerAndSerialNumber object.
	 */
	public IssuerAndSerialNumber() {
		updateHash();
	}

	/**
	 * Update internal hash from the first four bytes of the digest of the
	 * encoded object.
	 * 
	 */
	private void updateHash() {
		try {
			DEREncoder encO = new DEREncoder();
			this.encode(encO);
			MessageDigest dig = MessageDigest.getInstance(digestAlgorithm);
			byte[] digest = dig.digest(encO.toByteArray());
			hashValue = (0xff000000 & (digest[0] << 24))
					| (0xff0000 & (digest[1] << 16))
					| (0xff00 & (digest[2] << 8)) | (0xff & digest[3]);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ASN.1 decoder.
	 * 
	 * <PRE>
	 * IssuerAndSerialNumber ::= SEQUENCE {
	 * &nbsp;&nbsp;&nbsp;&nbsp;issuer &nbsp;&nbsp;&nbsp;Name,
	 * &nbsp;&nbsp;&nbsp;&nbsp;serialNumber &nbsp;&nbsp;&nbsp;CertificateSerialNumber
	 * }
	 * 
	 * CertificateSerialNumber ::=
	 * INTEGER 
	 * </PRE>
	 * 
	 * @param decoder
	 *            ASN1Decoder which contains the byte equivalent ASN.1 data.
	 * 
	 */
	@Override
	public void decode(ASN1Decoder decoder) throws ASN1Exception {
		int seqLen = decoder.decodeSequence();
		issuerName = new Name();
		issuerName.decode(decoder);
		serialNumber = decoder.decodeInteger();
		decoder.endOf(seqLen);

		updateHash();
	}

	/**
	 * ASN.1 encoder.
	 * 
	 * <PRE>
	 * IssuerAndSerialNumber ::= SEQUENCE {
	 * &nbsp;&nbsp;&nbsp;&nbsp;issuer &nbsp;&nbsp;&nbsp;Name,
	 * &nbsp;&nbsp;&nbsp;&nbsp;serialNumber &nbsp;&nbsp;&nbsp;CertificateSerialNumber
	 * }
	 * 
	 * CertificateSerialNumber ::=
	 * INTEGER 
	 * </PRE>
	 * 
	 * @param encoder
	 *            ASN1Encoder with which the encoded data will be written into.
	 * 
	 */
	@Override
	public void encode(ASN1Encoder encoder) throws ASN1Exception {
		int seqLen = encoder.encodeSequence();
		issuerName.encode(encoder);
		encoder.encodeInteger(serialNumber);
		encoder.endOf(seqLen);
	}

	/**
	 * Compare the input object with this object. Returns true if the first
	 * argument is an instance of this class, and has the same value as the
	 * issuer name and serial number as this CMS IssuerAndSerialNumber object.
	 * 
	 * @param o
	 *            the Object to compare this IssuerAndSerialNumber with.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof IssuerAndSerialNumber) {
			IssuerAndSerialNumber i = (com.lordara.asn1.useful.IssuerAndSerialNumber) o;

			return (i.issuerName.equals(this.issuerName) && this.serialNumber
					.equals(i.serialNumber));
		}
		return false;
	}

	/**
	 * Return issuer name.
	 * 
	 * @return issuer name.
	 */
	public Name getName() {
		return this.issuerName;
	}

	/**
	 * Return serial number.
	 * 
	 * @return serial number.
	 */
	public BigInteger getSerialNumber() {
		return this.serialNumber;
	}

	/**
	 * Return the hash code for this object, taken from the digest of its
	 * encoding.
	 */
	@Override
	public int hashCode() {
		return this.hashValue;
	}

}
