package com.soltato.jcaos.certid;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.esscert.ESSCertID;

import java.io.IOException;

/**
 * Certificate id holding a certificate hash and an optional issuer serial
 */
public class CertId {
	/** Asn1 value of class **/
	ESSCertID asn1Value;

	/**
	 * Constructor
	 * 
	 * @param certId
	 */
	public CertId(ESSCertID certId) {
		asn1Value = certId;
	}

	/**
	 * Create instance of CertId
	 * 
	 * @param certId CertId or ESSCertID object
	 * @return instance
	 */
	public static CertId getInstance(Object certId) {
		// An existing CertId is returned as is; null and any other type throw.
		if (certId instanceof CertId) {
			return (CertId)certId;
		}
		else if (certId instanceof ESSCertID) {
			return new CertId((ESSCertID)certId);
		}
		
		throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * Constructor
	 * 
	 * @param certId new certificate id
	 * @throws IOException
	 */
	public CertId(byte[] certId) throws IOException {
		// Reads one ASN.1 object from the bytes and hands it to ESSCertID.getInstance.
		this(ESSCertID.getInstance(
				new ASN1InputStream(certId).readObject()));
	}

	/**
	 * Create instance of CertId
	 * 
	 * @param certId new certificate id
	 * @throws IOException
	 */
	public static CertId getInstance(byte[] certId) throws IOException {
		return new CertId(certId);
	}

	/**
	 * Get encoded value of class
	 * 
	 * @return encoded bytes
	 * @throws IOException
	 */
	public byte[] getEncoded() throws IOException {
		return asn1Value.getEncoded();
	}

	/**
	 * Get asn1 value of class
	 * 
	 * @return asn1 value
	 */
	public ESSCertID getAsn1Value() {
		return asn1Value;
	}

	/**
	 * Returns the certificate hash held in the id; ids made by OcspRequestBuilder hold the SHA-1
	 * of the whole encoded certificate.
	 */
	public byte[] getIssuerKeyHash() {
		return asn1Value.getCertHash().getOctets();
	}

	public IssuerSerial getIssuerSerial() {
		// The issuer serial is optional; callers get null when the id was built without it.
		if (asn1Value.getIssuerSerial() != null) {
			return IssuerSerial.getInstance(asn1Value.getIssuerSerial());
		}
		else {
			return null;
		}
	}
}
