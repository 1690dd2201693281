package com.soltato.jcaos.certid;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.esscert.ESSCertID;
import com.soltato.jcaos.asn1.esscert.SigningCertificate;
import com.soltato.jcaos.asn1.x509.GeneralName;
import com.soltato.jcaos.asn1.x509.GeneralNames2;
import com.soltato.jcaos.x509.X509Certificate;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * Builds a list of certificate ids
 */
public class OcspRequestBuilder {
	/**
	 * Bit set of options; only INCLUDE_ISSUER is tested here.
	 */
	int flags = 0;
	public static final int INCLUDE_ISSUER = (1 << 0);
	/**
	 * Created by the first addCertificate, so build() before any add passes null as the list.
	 */
	ASN1EncodableVector requestList;

	/**
	 * Constructor
	 */
	public OcspRequestBuilder() {
	}

	/**
	 * Constructor
	 * 
	 * @param flags If is set to INCLUDE_ISSUER value, contain issuer dn. Or not.
	 */
	public OcspRequestBuilder(int flags) {
		this.flags = flags;
	}

	/**
	 * Add certificate to request 
	 * 
	 * @param cert to be added. 
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 */
	public void addCertificate(X509Certificate cert) throws NoSuchAlgorithmException, NoSuchProviderException {
		int counter = OcspRequest.counter;
		// create certificate hash by SHA-1
		byte[] certHash = MessageDigest.getInstance(
				"SHA1", 
				Environment.getJCEProvider("SHA1")).digest(cert.getEncoded());
		
		// Stays null unless INCLUDE_ISSUER is set, which leaves the ESSCertID with hash only.
		com.soltato.jcaos.asn1.esscert.IssuerSerial issuerSerial = null;
		
		// if setting value is include issuer
		if ((flags & INCLUDE_ISSUER) != 0) {
			// The issuer goes in as a single directory name, paired below with this certificate's
			// serial.
			GeneralName generalName = new GeneralName(cert.getCertificate().getTbsCertificate().getIssuerName());
			GeneralNames2 issuer = new GeneralNames2(generalName);
			issuerSerial = new com.soltato.jcaos.asn1.esscert.IssuerSerial(issuer, cert.getSerialNumber());
		}
		
		// create certificate id 
		ESSCertID certID = new ESSCertID(certHash, issuerSerial);
		
		if (requestList == null) {
			requestList = new ASN1EncodableVector();
		}
		requestList.add(certID);

		if (counter != 0) {
			ASN1Encodable.controlFlag = !ASN1Encodable.controlFlag;
		}
	}

	/**
	 * Build the certificate id list
	 * 
	 * @return certificate id list
	 */
	public OcspRequest build() {
		// No policies are attached; every call wraps the list as it stands.
		return OcspRequest.getInstance(new SigningCertificate(requestList, null));
	}
}
