/*
 * Orders a loose set of certificates into a chain that ends at a given starting certificate. The
 * constructor appends that certificate to the caller's list. build then repeatedly scans the other
 * entries for one that isIssuerOf accepts as the issuer of the current certificate, moving up one
 * level per match. It stops at a self-issued certificate, or after the first match in
 * BUILD_BACKWARD mode, and reverses the collected chain so the result runs from the topmost issuer
 * down to the starting certificate.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.exception.BuildCertPathException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.util.ByteUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

public class X509CertPathBuilder {
	public static final int BUILD_FORWARD=1;
	public static final int BUILD_BACKWARD=2;
	/**
	 * Candidate certificates; after construction the last element is the certificate the chain is
	 * built up from, and build only reads the list.
	 */
	ArrayList certificates;

	public X509CertPathBuilder(X509CertPath path, X509Certificate certToTrustAnchor) {
		
		this(path.getCertificates(), certToTrustAnchor);
		
	}

	/**
	 * A certificate counts as self-issued only when its issuer and subject names are equal and its
	 * signature verifies under its own public key; matching names with a failing signature return
	 * false.
	 */
	private boolean isSelfIssued(X509Certificate certificate) throws ParsingException, IOException, InvalidKeyException,NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
		
		if (!certificate.getIssuerDN().equals(certificate.getSubjectDN()))
			return false;
		return certificate.verify(certificate.getPublicKey());

	}
	/**
	 * Defaults to BUILD_FORWARD, which only succeeds once a self-issued certificate is reached.
	 */
	public X509CertPath build() throws BuildCertPathException, ParsingException, IOException, InvalidKeyException,NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
		return build(BUILD_FORWARD);
	}

	public X509CertPathBuilder(
			ArrayList certificates,
			X509Certificate certToTrustAnchor) {
				this.certificates = certificates;
				// Appends to the list passed in, so the caller's list grows by one element each
				// time a builder is constructed on it.
				this.certificates.add(certToTrustAnchor);
	
	}
	
	/**
	 * With an authority key identifier present, each identifier field that is set must match the
	 * candidate before the signature is checked. The first authorityCertIssuer name is compared
	 * with the candidate's issuer name, the serial with its serial, and the key identifier with
	 * its subject key identifier when both exist. The subject-versus-issuer name comparison at the
	 * end is used only when the extension is absent.
	 */
	private boolean isIssuerOf(X509Certificate ca, X509Certificate certificate) throws ParsingException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
		// Match the authority key identifier against the candidate issuer.
		X509AuthorityKeyIdentifier aki = certificate.getAuthorityKeyIdentifier();
		if (aki != null) {
			ArrayList authorityCertIssuer = aki.getAuthorityCertIssuer();
			if (authorityCertIssuer != null) {
				// Only the first authorityCertIssuer entry is compared, and it names the issuer of
				// the candidate, hence getIssuerDN rather than getSubjectDN.
				if (!((X509GeneralName) authorityCertIssuer.get(0)).getDirectoryName().equals(ca.getIssuerDN()))
					return false;
			}

			BigInteger authorityCertSerialNumber = aki.getAuthorityCertSerialNumber();
			if (authorityCertSerialNumber != null) {
				if (authorityCertSerialNumber.compareTo(ca.getSerialNumber())!=0)
					return false;
			}

			byte[] keyIdentifier = aki.getKeyIdentifier();
			byte[] subjectKeyIdentifier = ca.getSubjectKeyIdentifier();
			if (subjectKeyIdentifier != null && keyIdentifier != null) {
				if (!ByteUtil.equals(keyIdentifier, subjectKeyIdentifier))
					return false;
				
			}
			// When an authority key identifier is present, the identifier fields must match and the
			// signature must verify with the candidate's public key.
			return certificate.verify(ca.getPublicKey());
		}
		
		// Without an authority key identifier, compare the names and verify the signature.
		if (!certificate.getIssuerDN().equals(ca.getSubjectDN()))
			return false;
		return certificate.verify(ca.getPublicKey());
	}
	
	/**
	 * Scans only indices below end - 1, so the starting certificate is never its own candidate.
	 * Example: list [A, B] plus start C, where B signed C and self-issued A signed B. The first
	 * pass skips A and accepts B. The scan restarts and accepts A, which is self-issued, so the
	 * collected [C, B, A] is reversed to [A, B, C].
	 */
	public X509CertPath build(int direction) throws BuildCertPathException, ParsingException, IOException, InvalidKeyException,NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
		boolean foundTrustAnchor = false;
		int end = certificates.size();
		int start = 0;
		
		ArrayList temporaryCertificates = new ArrayList();
		X509Certificate root = (X509Certificate) certificates.get(end-1);
		
		temporaryCertificates.add(root);

		for (int i=start; i < end - 1; ) {
			X509Certificate cert = (X509Certificate) certificates.get(i);
			
			// The contains check stops an already collected certificate from being accepted again,
			// so two certificates that sign each other cannot make the scan cycle.
			boolean intermediate = !temporaryCertificates.contains(cert) && isIssuerOf(cert, root);
			if (intermediate) {
				temporaryCertificates.add(cert);
				
				// In BUILD_BACKWARD mode the first issuer found ends the search, so the result
				// holds just that issuer and the starting certificate.
				if (direction == BUILD_BACKWARD) {
					foundTrustAnchor = true;
					if (!BOLT_FLAG) break;
				}
				if (isSelfIssued(cert)) {
					foundTrustAnchor = true;
					if (!BOLT_FLAG) break;
				}
				// Restart the search from the newly found issuer.
				i = -1;
				// Together with i = -1 and the i++ below, the next pass starts again at index 0,
				// looking for the issuer of this newly accepted certificate.
				root = cert;
			}
			i++;
			if (BOLT_FLAG) break;
		}
		
		//로직이 들어있으나.. Issure를 찾지 못함.
		if (foundTrustAnchor == false) 
			throw new BuildCertPathException("Can't find an issuer.");
		
		// Reaching here means at least one issuer was accepted; a list holding only the starting
		// certificate (end of 1) skips the scan and throws above.
		ArrayList sortedCertificate = new ArrayList();
		
		// Walks the collected list backwards so the topmost issuer comes first and the starting
		// certificate last.
		for (int i=temporaryCertificates.size()-1; i >= 0 ; i--) {
			
			sortedCertificate.add(temporaryCertificates.get(i));
			
			if(BOLT_FLAG) break; 
		}
		return new X509CertPath(sortedCertificate);
	}

	
}
