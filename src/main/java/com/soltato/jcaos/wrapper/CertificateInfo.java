/*
 * Wraps a parsed certificate-info ASN.1 structure and exposes its fields as Java values: int,
 * String, byte[] and X500Principal. Instances come from fromObject, fromBytes or the constructors.
 * The byte-array path decodes one ASN.1 object with ASN1InputStream and converts it with
 * CertificateInfoStructure.getInstance. Every getter reads from the single encoded field. The
 * optional fields (email, path length, key usage and policy) map a missing element to null or -1
 * instead of failing.
 */
package com.soltato.jcaos.wrapper;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.x509.X500Principal;

import java.io.IOException;

public class CertificateInfo {
	com.soltato.jcaos.asn1.message.CertificateInfoStructure encoded;

	/**
	 * Accepts a byte[], an existing CertificateInfo (returned as it is), or the ASN.1 structure;
	 * null or any other type falls through to IllegalArgumentException.
	 */
	public static CertificateInfo fromObject(Object object) {
		CertificateInfo cInfo;

		if (object instanceof byte[]) {
			try {
				cInfo = fromBytes((byte[]) object);
			} catch (IOException e) {
				// A decoding IOException is rethrown as IllegalArgumentException with only its
				// message, so fromObject declares no checked exception.
				throw new IllegalArgumentException(e.getMessage());
			}
		} else if (object instanceof CertificateInfo) {
			cInfo = (CertificateInfo)object;
		} else if (object instanceof com.soltato.jcaos.asn1.message.CertificateInfoStructure) {
			cInfo = new CertificateInfo((com.soltato.jcaos.asn1.message.CertificateInfoStructure)object);
		} else {
			throw new IllegalArgumentException("unknown object.");
		}

		return cInfo;
	}

	public CertificateInfo(com.soltato.jcaos.asn1.message.CertificateInfoStructure encoded) {
		this.encoded = encoded;
	}

	/**
	 * Decodes one ASN.1 object from the array and converts it to the structure; malformed input
	 * surfaces as IOException.
	 */
	public CertificateInfo(byte[] encoded) throws IOException {
		this(com.soltato.jcaos.asn1.message.CertificateInfoStructure.getInstance(
				new ASN1InputStream(encoded).readObject()));
	}

	public static CertificateInfo fromBytes(byte[] encoded) throws IOException {
		CertificateInfo cInfo = new CertificateInfo(encoded);
		return cInfo;
	}

	public byte[] getEncodedBytes() {
		return this.encoded.getDEREncoded();
	}

	public int getVersion() {
		return encoded.getVersion().getValue().intValue();
	}

	public byte[] getKeyIdentifier() {
		return encoded.getKeyIdentifier().getOctets();
	}

	public String getName() {
		return encoded.getName().getString();
	}

	/**
	 * The issuer name is re-encoded to DER and parsed again into an X500Principal, which is where
	 * ParsingException and IOException can arise.
	 */
	public X500Principal getIssuer() throws ParsingException, IOException {
		return new X500Principal(encoded.getIssuer().getDERObject().getDEREncoded());
	}

	public String getOrganization() {
		return encoded.getOrganization().getString();
	}

	public String getCountry() {
		return encoded.getCountry().getString();
	}

	public String getCommonName() {
		return encoded.getCommonName().getString();
	}

	public String getEmail() {
		if (encoded.getEmail() == null)
			return null;

		return encoded.getEmail().getString();
	}

	public int getPathLength() {
		if (encoded.getPathLength() == null) {
			// -1 marks an absent path length, so callers must check for it before treating the
			// value as a count.
			return -1;
		}
		return encoded.getPathLength().getValue().intValue();
	}

	public int getKeyUsage() {
		if (encoded.getKeyUsage() == null) {
			// -1 marks absent key usage; any present value is returned as the integer form of the
			// ASN.1 value.
			return -1;
		}
		return encoded.getKeyUsage().getValue().intValue();
	}

	public String getPolicy() {
		if (encoded.getPolicy() == null) {
			return null;
		}
		return encoded.getPolicy().getString();
	}
}
