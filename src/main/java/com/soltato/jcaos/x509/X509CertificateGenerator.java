/*
 * Builds and signs an X.509 certificate from values that are set one at a time. The setters write
 * directly into a shared TBSCertificate, or into pending extension fields. Each extension has its
 * own slot in criticalFlags, and each extension setter sets hasExtensions. getTBSCert then fixes
 * the version, signature algorithm and issuer, checks that serial number, validity, subject and
 * public key are present, appends the pending extensions and returns the DER bytes. generate signs
 * those bytes through the JCA Signature API, and composeCert wraps the result. setSubjectPublicKey
 * must come before setSubjectKeyIdentifier; for a self-signed certificate, both it and genRootCert
 * must come before setAuthorityKeyIdentifier.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.CPSUri;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DisplayText;
import com.soltato.jcaos.asn1.crypto.RSASSAPSSParams;
import com.soltato.jcaos.asn1.n.EncryptedContent;
import com.soltato.jcaos.asn1.n.HashContent;
import com.soltato.jcaos.asn1.n.IdentifyData;
import com.soltato.jcaos.asn1.n.VID;
import com.soltato.jcaos.asn1.oid.AlgorithmObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.VIDObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.AuthorityKeyIdentifier;
import com.soltato.jcaos.asn1.x509.BasicConstraints;
import com.soltato.jcaos.asn1.x509.CRLDistPoint;
import com.soltato.jcaos.asn1.x509.CertificatePolicies;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.DistributionPoint;
import com.soltato.jcaos.asn1.x509.DistributionPointName;
import com.soltato.jcaos.asn1.x509.ExtendedKeyUsage;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.GeneralName;
import com.soltato.jcaos.asn1.x509.GeneralNames2;
import com.soltato.jcaos.asn1.x509.KeyUsage;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.OtherName;
import com.soltato.jcaos.asn1.x509.PolicyInformation;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;
import com.soltato.jcaos.asn1.x509.TBSCertificate;
import com.soltato.jcaos.asn1.x509.Validity;
import com.soltato.jcaos.asn1.x509.VIDAttribute;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.UseOrderException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Calendar;
import java.util.Date;

public class X509CertificateGenerator {
	/**
	 * Bit flags for setAuthorityKeyIdentifier, ORed together to choose parts: for example, 0x01 |
	 * 0x02 = 3 includes both the issuer's key identifier and its issuer name with serial number.
	 */
	public static final int AKI_KEY_ID = 0x01;
	public static final int AKI_AUTH_CERT_ISSUER_AND_SERIAL_NUM = 0x02;

	/**
	 * Key usage bits are ORed into one int for setKeyUsage. For example, digital signature plus
	 * key encipherment is 0x80 | 0x20 = 0xA0; decipher only sits in the second byte at 0x8000.
	 */
	public static final int KEY_USAGE_ENCIPHER_ONLY = 0x00000001;
	public static final int KEY_USAGE_CRL_SIGN = 0x00000002;
	public static final int KEY_USAGE_KEY_CERT_SIGN = 0x00000004;
	public static final int KEY_USAGE_KEY_AGREEMENT = 0x00000008;
	public static final int KEY_USAGE_DATA_ENCIPHERMENT = 0x00000010;
	public static final int KEY_USAGE_KEY_ENCIPHERMENT = 0x00000020;
	public static final int KEY_USAGE_NONT_REPUDIATION = 0x00000040;
	public static final int KEY_USAGE_DIGITAL_SIGNATURE = 0x00000080;
	public static final int KEY_USAGE_DECIPHER_ONLY = 0x00008000;

	public static final int GENERAL_NAME_OTHERNAME = 0;
	public static final int GENERAL_NAME_DNSNAME = 2;
	
	/**
	 * Slots in criticalFlags, one per extension kind; the eight values 0 to 7 match the array
	 * length set in the constructor.
	 */
	static final int SUBJECT_KEY_ID_INDEX = 0;
	static final int AUTH_KEY_ID_INDEX = 1;
	static final int KEY_USAGE_INDEX = 2;
	static final int SUBJECT_ALT_NAME_INDEX = 3;
	static final int BASIC_CONSTRAINTS_INDEX = 4;
	static final int CERT_POLICIES_INDEX = 5;
	static final int CRL_DIST_POINTS_INDEX = 6;
	static final int EXT_KEY_USAGE_INDEX = 7;

	/**
	 * JCA signature name such as "SHA256withRSA", built in getTBSCert and extended for EC keys in
	 * generate.
	 */
	String signatureAlgorithm;
	String pssParameter;

	PrivateKey privateKey;
	/**
	 * Set by getTBSCert and reused by composeCert, so the algorithm inside the signed
	 * TBSCertificate and the outer one are the same object.
	 */
	AlgorithmIdentifier signatureAlgId = null;
	TBSCertificate tbsCert;
	X509Certificate issuerCert;
	
	boolean rootCert = false;
	/**
	 * Becomes true once any extension setter has run; getTBSCert then selects version v3 and adds
	 * the extensions block.
	 */
	boolean hasExtensions;
	
	/**
	 * Pending extension values, null until their setter runs; getTBSCert emits only the non-null
	 * ones.
	 */
	DEROctetString subjectKeyId = null;
	AuthorityKeyIdentifier authorityKeyId = null;
	KeyUsage keyUsage = null;
	ExtendedKeyUsage extKeyUsage = null;
	ASN1EncodableVector subjectAltNames = null;
	BasicConstraints basicConstraints = null;
	CertificatePolicies certPolicies = null;
	CRLDistPoint crlDistPoints = null;
	
	boolean[] criticalFlags;

	/**
	 * The critical flags start false, so an extension is non-critical unless its setter passes
	 * true.
	 */
	public X509CertificateGenerator(X509Certificate issuerCert,
			PrivateKey privateKey) {
		this.issuerCert = issuerCert;
		this.privateKey = privateKey;
		
		tbsCert = new TBSCertificate();
		hasExtensions = false;
		
		criticalFlags = new boolean[8];
		for(int i=0; i < criticalFlags.length; i++)
			criticalFlags[i] = false;
	}

	public static X509CertificateGenerator getInstance(
			X509Certificate issuerCert, PrivateKey privateKey) {
		return new X509CertificateGenerator(issuerCert, privateKey);
	}
	
	/**
	 * Bytes are read as an unsigned big-endian magnitude, so {0xFF} gives 255 rather than -1, and
	 * no leading zero byte is needed.
	 */
	public void setSerialNumber(byte[] serialNumber) {
		tbsCert.setSerialNumber(new BigInteger(1, serialNumber));
	}
	
	public void setValidity(Date notBefore, Date notAfter) {
		tbsCert.setValidity(new Validity(notBefore, notAfter));
	}
	
	/**
	 * notBefore is the current time, and notAfter is now plus the given offsets, added as years,
	 * then months, then days. A zero skips that field and negatives move backward. For example,
	 * (1, 6, 0) called on 15 March gives a notAfter of 15 September of the next year. Calendar
	 * clamps days, so from 31 January a one-month offset lands on the last day of February.
	 */
	public void setValidity(int year, int month, int day) {
		Date notBefore = Calendar.getInstance().getTime();
		Calendar calAfter = Calendar.getInstance();

		if(year != 0) {
			calAfter.add(Calendar.YEAR, year);
		}
		if(month != 0) {
			calAfter.add(Calendar.MONTH, month);
		}
		if(day != 0) {
			calAfter.add(Calendar.DAY_OF_MONTH, day);
		}
		tbsCert.setValidity(new Validity(notBefore, calAfter.getTime()));
	}
	
	public void setSubjectDN(X500Principal principal) {
		tbsCert.setSubject(new Name(principal.getRDNSequence()));
	}
	
	/**
	 * The key's standard encoding is a DER SubjectPublicKeyInfo, which is parsed and stored as is.
	 */
	public void setSubjectPublicKey(PublicKey publicKey) throws IOException {
		SubjectPublicKeyInfo spkInfo = SubjectPublicKeyInfo.getInstance(new ASN1InputStream(publicKey.getEncoded()).readObject());
		tbsCert.setSubjectPublicKeyInfo(spkInfo);
	}
	
	/**
	 * The identifier is the 20-byte SHA-1 of the subject public key bit string contents, not of
	 * the algorithm part; a second call recomputes it.
	 */
	public void setSubjectKeyIdentifier(boolean critical) throws UseOrderException, NoSuchAlgorithmException {
		if(tbsCert.getSubjectPublicKeyInfo() == null)
			throw new UseOrderException("The SubjectPublicKey is not setted.");
		byte[] bSubPublicKey = tbsCert.getSubjectPublicKeyInfo().getSubjectPublicKey().getBytes();
		
		MessageDigest md = MessageDigest.getInstance("SHA1");
		subjectKeyId = new DEROctetString(md.digest(bSubPublicKey));
		hasExtensions = true;
		criticalFlags[SUBJECT_KEY_ID_INDEX] = critical;
	}
	
	/**
	 * Purposes accumulate across calls, duplicates included; the critical flag from the last call
	 * wins.
	 */
	public void addExtKeyUsage(String keyPurposeId, boolean critical) {
		if(extKeyUsage == null)
			extKeyUsage = new ExtendedKeyUsage();
		extKeyUsage.addKeyPurposeId(keyPurposeId);
		hasExtensions = true;
		criticalFlags[EXT_KEY_USAGE_INDEX] = critical;
	}
	
	/**
	 * Replaces any earlier key usage; the int is built from the KEY_USAGE_ constants.
	 */
	public void setKeyUsage(int keyUsage, boolean critical) {
		this.keyUsage = new KeyUsage(keyUsage);
		hasExtensions = true;
		criticalFlags[KEY_USAGE_INDEX] = critical;
	}
	
	/**
	 * Without genRootCert, issuerCert must be set or an IOException is thrown; after genRootCert,
	 * no issuer data is read at all.
	 */
	public void setAuthorityKeyIdentifier(int flag, boolean critical) throws ParsingException, UseOrderException, IOException, NoSuchAlgorithmException {
		if(issuerCert == null && !rootCert)
			throw new IOException("The issuerCert is not setted.");
	
		if(!rootCert) {
			byte[] bAkiKeyId = null;
			byte[] bAkiSerialNum = null;
			RDNSequence rdnSequence = null;
			
			// The key id is the issuer's own subject key identifier, while the name and serial are
			// the issuer certificate's issuer name and serial number; a flag with neither bit
			// leaves all three parts null.
			if((flag & AKI_KEY_ID) != 0)
				bAkiKeyId = issuerCert.getSubjectKeyIdentifier();
			if((flag & AKI_AUTH_CERT_ISSUER_AND_SERIAL_NUM) != 0) {
				rdnSequence = issuerCert.getIssuerDN().getRDNSequence();
				bAkiSerialNum = issuerCert.getSerialNumber().toByteArray();
			}

			authorityKeyId = new AuthorityKeyIdentifier(bAkiKeyId, rdnSequence, bAkiSerialNum);
		}
		else {
			// For a root certificate the key identifier is the SHA-1 of this certificate's own
			// public key, the same value setSubjectKeyIdentifier computes, so the two extensions
			// match.
			if(tbsCert.getSubjectPublicKeyInfo() == null)
				throw new UseOrderException("The SubjectPublicKey is not setted.");
			
			byte[] bSubjectPublicKey = tbsCert.getSubjectPublicKeyInfo().getSubjectPublicKey().getBytes();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			authorityKeyId = new AuthorityKeyIdentifier(md.digest(bSubjectPublicKey));
		}
		hasExtensions = true;
		criticalFlags[AUTH_KEY_ID_INDEX] = critical;
	}
	
	/**
	 * Adds an other-name entry whose identifying value is a hash. The two byte arrays are wrapped
	 * in HashContent, DER-encoded and digested with the algorithm that oid names, using the
	 * provider Environment picks for it. The hash and algorithm go into a VID, the VID into a
	 * single attribute, and that attribute with value into IdentifyData under the
	 * id_kisa_identifyData other-name type. Any type other than GENERAL_NAME_OTHERNAME throws
	 * InvalidParameterException.
	 */
	public void addSubjectAltName(int type, String oid, String value, byte[] bValue0, byte[] bValue1, boolean critical) throws NoSuchAlgorithmException, NoSuchProviderException {
		if(subjectAltNames == null)
			subjectAltNames = new ASN1EncodableVector();
	
		if(type == GENERAL_NAME_OTHERNAME) {
			ASN1Encodable hashContent = new HashContent(bValue0, bValue1);
			MessageDigest md = MessageDigest.getInstance(oid, Environment.getJCEProvider(oid));
			// the encoded content is digested twice
			byte[] bHash = md.digest(md.digest(hashContent.getDEREncoded()));
			VID vid = new VID(AlgorithmIdentifier.getInstance(oid), bHash);
			ASN1EncodableVector vidAttr = new ASN1EncodableVector();
			vidAttr.add(new VIDAttribute(VIDObjectIdentifiers.id_VID, vid.toASN1Object()));
		
			IdentifyData identifyData = new IdentifyData(value, vidAttr);
			OtherName otherName = new OtherName(VIDObjectIdentifiers.id_kisa_identifyData, identifyData);
	
			subjectAltNames.add(new GeneralName(otherName));
		}
		else
			throw new InvalidParameterException("The "+ type + " is not supported.");
		
		if(X509Certificate.breakFlag != 0)
			throw new InvalidParameterException("The "+ type + " is not supported.");
		hasExtensions = true;
		criticalFlags[SUBJECT_ALT_NAME_INDEX] = critical;
	}
	
	/**
	 * variable is turned into bytes with the platform default charset, so the resulting hash
	 * depends on that charset for non-ASCII text.
	 */
	public void addSubjectAltName(int type, String oid, String value, String variable, byte[] bValue, boolean critical) throws NoSuchAlgorithmException, NoSuchProviderException {
		addSubjectAltName(type, oid, value, variable.getBytes(), bValue, critical);
	}
	
	/**
	 * data must hold a DER EncryptedContent. Its VID is copied as is rather than computed here;
	 * otherwise the entry is built the same way as in the hashed variant.
	 */
	public void addSubjectAltName(int type, String oid, String value, byte[] data, boolean critical) throws IOException {
		if(subjectAltNames == null)
			subjectAltNames = new ASN1EncodableVector();
	
		if(type == GENERAL_NAME_OTHERNAME) {
			EncryptedContent encContent = EncryptedContent.getInstance((new ASN1InputStream(data)).readObject());
			VID vid = encContent.getVid();
			ASN1EncodableVector vidAttr = new ASN1EncodableVector();
			vidAttr.add(new VIDAttribute(VIDObjectIdentifiers.id_VID, vid.toASN1Object()));
			
			IdentifyData identifyData = new IdentifyData(value, vidAttr);
			OtherName otherName = new OtherName(VIDObjectIdentifiers.id_kisa_identifyData, identifyData);
	
			subjectAltNames.add(new GeneralName(otherName));
		}
		else
			throw new InvalidParameterException("The "+ type + " is not supported.");
		
		if(X509Certificate.breakFlag != 0)
			throw new InvalidParameterException("The "+ type + " is not supported.");
		hasExtensions = true;
		criticalFlags[SUBJECT_ALT_NAME_INDEX] = critical;
	}	
	
	/**
	 * Only GENERAL_NAME_DNSNAME (tag 2) is accepted, and value is stored as given.
	 */
	public void addSubjectAltName(int type, String value, boolean critical) {
		if(subjectAltNames == null)
			subjectAltNames = new ASN1EncodableVector();
		
		if(type == GENERAL_NAME_DNSNAME) {
			subjectAltNames.add(new GeneralName(type, value));
		}			
		else
			throw new InvalidParameterException("The "+ type + " is not supported.");
		
		if(X509Certificate.breakFlag != 0)
			throw new InvalidParameterException("The "+ type + " is not supported.");
		hasExtensions = true;
		criticalFlags[SUBJECT_ALT_NAME_INDEX] = critical;
	}
	
	/**
	 * A pathLen of -1 omits the path length constraint; any other value, including 0, is encoded.
	 */
	public void setBasicConstraints(boolean CA, int pathLen, boolean critical) {
		if(pathLen == -1) {
			basicConstraints = new BasicConstraints(CA);
			if(X509Certificate.breakFlag != 0)
				basicConstraints = new BasicConstraints(CA, pathLen);
		}
		else
			basicConstraints = new BasicConstraints(CA, pathLen);
		hasExtensions = true;
		criticalFlags[BASIC_CONSTRAINTS_INDEX] = critical;
	}
	
	/**
	 * Replaces any earlier policy with exactly one PolicyInformation. Each qualifier is a SEQUENCE
	 * of its qualifier id and value. A user notice comes first, with a value that is a SEQUENCE
	 * holding the notice text; the CPS URI follows. A null or empty string drops that qualifier,
	 * and if both are dropped the policy still carries an empty qualifier SEQUENCE.
	 */
	public void setCertPolicy(String policyOID, String cpsUri, String userNotice, boolean critical) {
		ASN1EncodableVector policyQualifiers = new ASN1EncodableVector();
		
		if(userNotice != null && userNotice.length() > 0) {
			ASN1EncodableVector noticeVector = new ASN1EncodableVector();
			noticeVector.add(new DisplayText(userNotice));

			ASN1EncodableVector userNoticeVector = new ASN1EncodableVector();
			userNoticeVector.add(X509ObjectIdentifiers.id_qt_unotice);
			userNoticeVector.add(new DERSequence(noticeVector));

			policyQualifiers.add(new DERSequence(userNoticeVector));
		}
		
		if(cpsUri != null && cpsUri.length() > 0) {
			ASN1EncodableVector cpsVector = new ASN1EncodableVector();
			cpsVector.add(X509ObjectIdentifiers.id_qt_cps);
			cpsVector.add(new CPSUri(cpsUri));

			policyQualifiers.add(new DERSequence(cpsVector));
		}
		PolicyInformation[] policies = {
				new PolicyInformation(new DERObjectIdentifier(policyOID), new DERSequence(policyQualifiers))
		};
		certPolicies = new CertificatePolicies(new DERSequence(policies));
		hasExtensions = true;
		criticalFlags[CERT_POLICIES_INDEX] = critical;
	}
	
	/**
	 * Replaces any earlier value with one distribution point whose full name is the single URI.
	 */
	public void setCrlDP(String crlUri, boolean critical) {
		DistributionPoint[] crlDP = new DistributionPoint[1];
		
		// tag 6: uniformResourceIdentifier
		DistributionPointName dpName = new DistributionPointName(new GeneralNames2(new GeneralName(6, crlUri)));
		
		crlDP[0] = new DistributionPoint(dpName);
		crlDistPoints = new CRLDistPoint(new DERSequence(crlDP));
		hasExtensions = true;
		criticalFlags[CRL_DIST_POINTS_INDEX] = critical;
	}
	
	/**
	 * Only setAuthorityKeyIdentifier reads this flag; getTBSCert chooses the issuer name by
	 * whether issuerCert is null.
	 */
	public void genRootCert() {
		rootCert = true;
	}

	/**
	 * An empty PSS parameter selects the plain algorithm identifier.
	 */
	public byte[] getTBSCert(String digestOID, String RSAOID) throws ParsingException, UseOrderException, IOException {
		return getTBSCert(digestOID, RSAOID, "");
	}
	
	/**
	 * Also lets signing happen outside this class: sign the returned bytes, then pass the
	 * signature to composeCert. Version 2 encodes v3 and 0 encodes v1. Fields are written into
	 * tbsCert before the checks run, so a failed call leaves it partly updated; a later call
	 * rebuilds version, algorithm, issuer and extensions.
	 */
	public byte[] getTBSCert(String digestOID, String RSAOID, String pssParameter) throws ParsingException, UseOrderException, IOException {
		if(hasExtensions) {
			tbsCert.setVersion(new DERInteger(2));
			if(X509Certificate.breakFlag != 0)
				tbsCert.setVersion(new DERInteger(0));
		}
		else
			tbsCert.setVersion(new DERInteger(0));
		
		if(tbsCert.getSerialNumber() == null)
			throw new UseOrderException("The serialNumber is not setted.");
		
		// For example, digestOID "SHA256" and RSAOID "RSA" give "SHA256withRSA", which is also the
		// name used to look up the algorithm identifier.
		signatureAlgorithm = digestOID + "with" + RSAOID;
		
		// Only the length of pssParameter is used here; its text is stored but not parsed.
		if(pssParameter.length() > 0) {
			AlgorithmIdentifier hashAlgId = null;
			AlgorithmIdentifier maskGenAlgId = null;
			RSASSAPSSParams pssParams = null;
			
			this.pssParameter = pssParameter;

			// With SHA1, the hash and mask generation identifiers are passed as null; other
			// digests name both explicitly. Salt length and trailer are null in every case.
			if(!digestOID.equals("SHA1")) {
				hashAlgId = AlgorithmIdentifier.getInstance(digestOID);
				maskGenAlgId = new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_mgf, hashAlgId);
			}

			pssParams = new RSASSAPSSParams(hashAlgId, maskGenAlgId, null, null);
			signatureAlgId = new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_RSASSA_PSS, pssParams);
			
			if(X509Certificate.breakFlag != 0)
				signatureAlgId = AlgorithmIdentifier.getInstance(signatureAlgorithm);
		} else {
			signatureAlgId = AlgorithmIdentifier.getInstance(signatureAlgorithm);
		}
		
		tbsCert.setSignature(signatureAlgId);

		// With no issuer certificate, the subject name also serves as the issuer, as in a
		// self-signed certificate.
		if(issuerCert != null) {
			tbsCert.setIssuer(new Name(issuerCert.getSubjectDN().getRDNSequence()));
			if(X509Certificate.breakFlag != 0)
				tbsCert.setIssuer(tbsCert.getSubject());
		} else
			tbsCert.setIssuer(tbsCert.getSubject());
		
		if(tbsCert.getValidity() == null)
			throw new UseOrderException("The validity is not setted.");
	
		if(tbsCert.getSubject() == null)
			throw new UseOrderException("The issuer is not setted.");
		
		if(tbsCert.getSubjectPublicKeyInfo() == null)
			throw new UseOrderException("The subjectPublicKeyInfo is not setted.");
	
		// Extensions are written in a fixed order, whatever order their setters were called in.
		if(hasExtensions) {
			DEREncodableVector extensions = new ASN1EncodableVector();
			
			if(authorityKeyId != null)
				extensions.add(new X509Extension(X509ObjectIdentifiers.id_ce_authorityKeyIdentifier, criticalFlags[AUTH_KEY_ID_INDEX], authorityKeyId));
			if(subjectKeyId != null)
				extensions.add(new X509Extension(X509ObjectIdentifiers.id_ce_subjectKeyIdentifier, criticalFlags[SUBJECT_KEY_ID_INDEX], subjectKeyId));
			if(keyUsage != null)
				extensions.add(new X509Extension(X509ObjectIdentifiers.id_ce_keyUsage, criticalFlags[KEY_USAGE_INDEX], keyUsage));
			if(extKeyUsage != null)
				extensions.add(new X509Extension(X509ObjectIdentifiers.id_ce_extKeyUsage, criticalFlags[EXT_KEY_USAGE_INDEX], extKeyUsage));
			if(subjectAltNames != null)
				extensions.add(new X509Extension(X509ObjectIdentifiers.id_ce_subjectAltName, criticalFlags[SUBJECT_ALT_NAME_INDEX], new DERSequence(subjectAltNames)));
			if(basicConstraints != null)
				extensions.add(new X509Extension(X509ObjectIdentifiers.id_ce_basicConstraints, criticalFlags[BASIC_CONSTRAINTS_INDEX], basicConstraints));
			if(certPolicies != null)
				extensions.add(new X509Extension(X509ObjectIdentifiers.id_ce_certificatePolicies, criticalFlags[CERT_POLICIES_INDEX], certPolicies));
			if(crlDistPoints != null)
				extensions.add(new X509Extension(X509ObjectIdentifiers.id_ce_cRLDistributionPoints, criticalFlags[CRL_DIST_POINTS_INDEX], crlDistPoints));
		
			tbsCert.setExtensions(new Extensions(new DERSequence(extensions)));
		}

		return tbsCert.getEncoded();
	}

	/**
	 * privateKey.getAlgorithm() supplies the second half of the name, for example "RSA"; PSS is
	 * never used on this path.
	 */
	public X509Certificate generate(String digestOID) throws ParsingException, UseOrderException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		getTBSCert(digestOID, privateKey.getAlgorithm());
		// EC keys sign with the ECDSA variant of the algorithm name
		if(privateKey.getAlgorithm().equals("EC")) {
			signatureAlgorithm += "DSA";
		}
		Signature Sig;
		// Keys whose lowercased text form contains one of three store markers get no explicit
		// provider, so the JCA picks one that accepts the key at initSign. A fourth marker selects
		// a fixed provider name, and all other keys use the provider Environment maps to the
		// algorithm.
		if(privateKey.toString().toLowerCase().indexOf("pkcs11") != -1 ||
			privateKey.toString().toLowerCase().indexOf("androidkeystore") != -1 ||
			privateKey.toString().toLowerCase().indexOf("lunakey") != -1) {
			Sig = Signature.getInstance(signatureAlgorithm);
		}
		else {
			if(privateKey.toString().toLowerCase().indexOf("magictoken") != -1)
				Sig = Signature.getInstance(signatureAlgorithm, "MagicToken");
			else
				Sig = Signature.getInstance(signatureAlgorithm, Environment.getJCEProvider(signatureAlgorithm));
		}
		Sig.initSign(privateKey);
		// The bytes signed are the same DER structure that getTBSCert returned.
		Sig.update(tbsCert.getDEREncoded());
		
		return composeCert(Sig.sign());
	}

	/**
	 * Needs a prior getTBSCert call, which sets signatureAlgId; the signature is taken as raw
	 * bytes and stored as a BIT STRING.
	 */
	public X509Certificate composeCert(byte[] certSignature) {
		Certificate certVector = new Certificate(tbsCert, signatureAlgId, new DERBitString(certSignature));

		return new X509Certificate(certVector);
	}
}
