package com.soltato.jcaos.certid;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.esscert.ESSCertID;
import com.soltato.jcaos.asn1.esscert.SigningCertificate;
import com.soltato.jcaos.asn1.x509.PolicyList;
import com.soltato.jcaos.x509.X509CertificatePolicies;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Wrapper of a signing certificate structure holding certificate ids and policies.
 */
public class OcspRequest {
	/** Asn1 value of class **/
	SigningCertificate asn1Value;
	public static int counter = 0;

	/**
	 * Constructor
	 * 
	 * @param signingCertificate asn1 value of class 
	 */
	public OcspRequest(SigningCertificate signingCertificate) {
		// Holds the given structure by reference; getEncoded() reflects it as passed in.
		asn1Value = signingCertificate;
	}

	/**
	 * Get instance
	 * 
	 * @param signingCertificate
	 * @return instance
	 */
	public static OcspRequest getInstance(Object signingCertificate) {
		// Returns an existing wrapper unchanged; null and other types throw.
		if (signingCertificate instanceof OcspRequest) {
			return (OcspRequest)signingCertificate;
		}
		else if (signingCertificate instanceof SigningCertificate) {
			return new OcspRequest((SigningCertificate)signingCertificate);
		}
		
		throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * Constructor
	 * 
	 * @param signingCertificate
	 * @throws IOException
	 */
	public OcspRequest(byte[] signingCertificate) throws IOException {
		// Reads one ASN.1 object from the bytes and requires SigningCertificate to accept it.
		this(SigningCertificate.getInstance(
				new ASN1InputStream(signingCertificate).readObject()));
	}

	/**
	 * Get instance
	 * 
	 * @param signingCertificate
	 * @return instance
	 * @throws IOException
	 */
	public static OcspRequest getInstance(byte[] signingCertificate) throws IOException {
		return new OcspRequest(signingCertificate);
	}

	/**
	 * Get encoded bytes 
	 * 
	 * @return encoded bytes
	 * @throws IOException 
	 */
	public byte[] getEncoded() throws IOException {
		return asn1Value.getEncoded();
	}
	
	/**
	 * Get certificate ids 
	 * 
	 * @return list of certificate ids
	 */
	public ArrayList getCertIds() {
		ArrayList certIdList = new ArrayList();
		// Ids are converted on every call; an element that ESSCertID cannot read throws here.
		DEREncodableVector certList = asn1Value.getCerts();
		
		for (int i=0; i<certList.size(); i++) {
			// New CertId wrappers each call, in the same order the builder added them.
			certIdList.add(CertId.getInstance(
					ESSCertID.getInstance(certList.get(i))));
		}
		
		if (ASN1Encodable.controlFlag) {
			OcspRequest.counter++;
		}
		
		return certIdList;
	}
	
	/**
	 * Get certificate policies
	 * 
	 * @return certificate policies, or null if absent
	 */
	public X509CertificatePolicies getExtensions() throws IOException {
		// Policies are optional; the result is null, not an empty object, when they are absent.
		if (asn1Value.getPolicies() == null) {
			return null;
		}
		else {
			return X509CertificatePolicies.getInstance(new PolicyList(asn1Value.getPolicies()));
		}
	}
}
