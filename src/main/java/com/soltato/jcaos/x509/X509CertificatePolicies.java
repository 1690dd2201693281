/*
 * Wraps a CertificatePolicies value for reading. Each policy is reached by a zero-based index for
 * its identifier and its qualifiers, and toString renders them all. Instances come from a parsed
 * structure or from DER bytes, through the constructors or getInstance.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.x509.CertificatePolicies;

import java.io.IOException;

public class X509CertificatePolicies {
	CertificatePolicies policySequence = null;

	public X509CertificatePolicies(CertificatePolicies policySequence) {
		this.policySequence = policySequence;
	}

	/**
	 * The bytes are decoded with ASN1InputStream and then converted by
	 * CertificatePolicies.getInstance, so they must hold one DER CertificatePolicies.
	 */
	public X509CertificatePolicies(byte[] encCertPolicy) throws IOException {
		this(CertificatePolicies.getInstance((new ASN1InputStream(encCertPolicy))
				.readObject()));
	}

	/**
	 * An existing wrapper is returned as is rather than copied; any other type throws
	 * IllegalArgumentException.
	 */
	public static X509CertificatePolicies getInstance(Object obj) throws IOException {
		if(obj instanceof byte[])
			return new X509CertificatePolicies((byte[])obj);
		else if(obj instanceof X509CertificatePolicies)
			return (X509CertificatePolicies)obj;
		else if(obj instanceof CertificatePolicies)
			return new X509CertificatePolicies((CertificatePolicies)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}

	public static X509CertificatePolicies getInstance(byte[] encCertPolicy) throws IOException {
		return new X509CertificatePolicies(encCertPolicy);
	}

	public byte[] getEncoded() {
		return policySequence.getDEREncoded();
	}

	public String getPolicyIdentifier(int idx) {
		return policySequence.getPolicyInformation(idx).getPolicyIdentifier().getId();
	}

	/**
	 * The qualifiers are re-encoded and parsed into a new X509PolicyQualifiers; null means the
	 * policy has none.
	 */
	public X509PolicyQualifiers getPolicyQualifiers(int idx) throws IOException {
		if(policySequence.getPolicyInformation(idx).getPolicyQualifiers() != null) {
			return new X509PolicyQualifiers(policySequence.getPolicyInformation(idx).getPolicyQualifiers().getDEREncoded());
		}
		else
			return null;
	}

	public int size() {
		return policySequence.size();
	}

	/**
	 * Each policy becomes a line such as "[1] <policy id>", numbered from 1 and followed by its
	 * qualifiers' text. If a qualifier fails to load, its exception message is added in its place
	 * and the loop goes on.
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();

		for(int i=0; i < size(); i++) {
			result.append("[" + (i+1) + "] " + getPolicyIdentifier(i) + "\n");

			try {
				X509PolicyQualifiers qualifiers = getPolicyQualifiers(i);
				if(qualifiers != null)
					result.append(qualifiers.toString());
			}
			catch(Exception e) {
				result.append(e.getMessage());
			}

			if(X509Certificate.breakFlag != 0)
				break;
		}
		return result.toString();
	}
}
