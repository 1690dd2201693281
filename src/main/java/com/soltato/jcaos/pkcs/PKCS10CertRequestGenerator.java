/*
 * Builds and signs a PKCS#10 certification request from state collected on the generator. A caller
 * constructs it with a key algorithm and either a key size or a curve name, then sets a subject
 * and, optionally, a CA certificate, key pair, hash algorithm, challenge password, encrypted VID,
 * attributes and extension requests. generate calls getTBSData, which creates the key pair if none
 * was set, adds the subject key identifier and the extensionRequest attribute, and encodes the
 * request info. generate then signs that encoding, and composeData wraps info, algorithm
 * identifier and signature into a PKCS10CertRequest. getPriKey afterwards exports the private key
 * together with the VID nonce.
 */
package com.soltato.jcaos.pkcs;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.cms.Attribute2;
import com.soltato.jcaos.asn1.pkcs10.CertificationRequestInfo;
import com.soltato.jcaos.asn1.oid.PKCS9ObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.VIDObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.n.EncryptedVidInfo;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;
import com.soltato.jcaos.asn1.x509.TypedString;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable;
import com.soltato.jcaos.crypto.spec.ECParameterSpec;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;
import com.soltato.jcaos.x509.KeyUsage;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PKCS10CertRequestGenerator {
	/**
	 * Created by generateKeyPair only when not already set through setKeyPair; getPriKey reads it,
	 * so a key pair must exist before export.
	 */
	KeyPair keyPair;

	X500Principal subject;

	/**
	 * Required by setIDN, which builds the encrypted VID against this certificate.
	 */
	X509Certificate caCertificate;

	/**
	 * Nonce from the VID generator, set by setIDN and passed with the private key to
	 * PKCS8PrivateKeyInfo.
	 */
	byte[] vidKey;

	/**
	 * OIDs whose extensions need the generated public key; created lazily, so null means none were
	 * requested.
	 */
	ArrayList extensionOids;

	/**
	 * Set by each getTBSData call and read by composeData, so composeData only works after
	 * getTBSData.
	 */
	CertificationRequestInfo requestInfo;

	String keyAlgorithm;
	String curveName;

	/**
	 * Used for non-EC key generation; stays 0 when the curve constructor is used.
	 */
	int keySize;

	/**
	 * Defaults to SHA1 and is joined as hash + "with" + key algorithm, e.g. SHA1withRSA, both for
	 * signing and for the algorithm identifier.
	 */
	String hashAlgorithm;

	/**
	 * Attributes accumulate across calls and nothing here removes them, so each getTBSData call
	 * also appends another extensionRequest attribute.
	 */
	ASN1EncodableVector attributes;

	ASN1EncodableVector extensions;

	public PKCS10CertRequestGenerator(String keyAlg, int keySize) {
		keyAlgorithm = keyAlg;
		this.keySize = keySize;
		hashAlgorithm = "SHA1";
		attributes  = new ASN1EncodableVector();
		extensions  = new ASN1EncodableVector();
	}

	public void addExtensionReq(X509Extension ext) {
		// A null extension is ignored; others go straight into the extensionRequest built by
		// getTBSData.
		if (ext != null)
			extensions.add(ext);
	}

	public PKCS10CertRequest generate() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		return generate(hashAlgorithm);
	}

	public PKCS8PrivateKeyInfo getPriKey() throws IOException {
		return new PKCS8PrivateKeyInfo(keyPair.getPrivate(), vidKey);
	}

	public void setChallengePassword(int stringType, String password) {
		// stringType selects the kind of typed string; each call appends another challengePassword
		// attribute instead of replacing an earlier one.
		ASN1EncodableVector vec = new ASN1EncodableVector();
		vec.add(new com.soltato.jcaos.asn1.password.ChallengePassword(new TypedString(stringType, password)));
		com.soltato.jcaos.asn1.cms.Attribute2 attr = new com.soltato.jcaos.asn1.cms.Attribute2(PKCS9ObjectIdentifiers.pkcs_9_at_challengePassword, vec);
		attributes.add(attr);
	}

	public void setIDN(String vid) throws ParsingException, IOException, InvalidKeyException, NoSuchAlgorithmException,  NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// String.getBytes() converts the VID with the platform default charset.
		setIDN(vid.getBytes());
	}

	public PKCS10CertRequestGenerator(String keyAlg, String curve) {
		keyAlgorithm = keyAlg;
		curveName = curve;
		hashAlgorithm = "SHA1";
		attributes  = new ASN1EncodableVector();
		extensions  = new ASN1EncodableVector();
	}
	public void addExtensionReq(String oid, boolean critical, Object value) {
		DERObjectIdentifier extnID = X509ObjectIdentifiers.id_ce_keyUsage;
		// Key usage is encoded at once from the KeyUsage bits, so value must be a KeyUsage or the
		// cast fails; in legacy mode its OID is also recorded in extensionOids. Other OIDs are
		// only recorded, their critical flag and value are unused, and getTBSData acts only on the
		// subject key identifier.
		if (oid.matches(extnID.getId())) {
			KeyUsage keyUsage = (KeyUsage) value;
			extensions.add(new X509Extension(extnID, critical, new com.soltato.jcaos.asn1.x509.KeyUsageValue(keyUsage.getBits())));
			if (!PKCS8PrivateKeyInfo.legacyMode)
				return;
		} 
		// Other extensions are built later from the generated key pair
		if (extensionOids == null)
			extensionOids = new ArrayList();
		extensionOids.add(oid);
	}

	public PKCS10CertRequest generate(String hashAlg) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		// The chosen hash replaces the stored one, so a later generate() call reuses it.
		hashAlg = this.hashAlgorithm = hashAlg;
		byte[] data2sign = getTBSData(hashAlg);
		Signature signer;
		// With SHA256 and ECDSA this gives SHA256withECDSA; composeData builds the same name again
		// for the algorithm identifier.
		String sigAlg = new StringBuffer()
				.append(hashAlgorithm)
				.append("with")
				.append(keyAlgorithm)
				.toString();
		// Token and keystore backed keys are signed through the default provider lookup
		String priKeyStr = keyPair.getPrivate().toString().toLowerCase();
		// The lower-cased toString text of the private key is searched for marker substrings to
		// choose how the Signature is looked up.
		if (priKeyStr.indexOf("pkcs11") != -1 || priKeyStr.indexOf("androidkeystore") != -1 || priKeyStr.indexOf("lunakey") != -1) {
			signer = Signature.getInstance(sigAlg);
		} else if (priKeyStr.indexOf("magictoken") != -1) {
			// A different marker selects one specific named provider instead of the default
			// lookup.
			signer = Signature.getInstance(sigAlg, "MagicToken");
		} else {
			try {
				// Otherwise the provider chosen by Environment is tried first, and if it lacks the
				// algorithm, any installed provider that offers it is used.
				signer = Signature.getInstance(sigAlg, Environment.getJCEProvider(sigAlg));
			} catch (NoSuchAlgorithmException ex) {
				signer = Signature.getInstance(sigAlg);
			}
		}
		// The private key here is the one getTBSData generated or reused, so it matches the public
		// key already encoded into requestInfo.
		signer.initSign(keyPair.getPrivate());
		signer.update(data2sign);
		return composeData(signer.sign());
	}

	public PKCS8PrivateKeyInfo getPriKey(boolean prompt) throws IOException {
		return new PKCS8PrivateKeyInfo(keyPair.getPrivate(), vidKey, prompt);
	}

	public void setChallengePassword(String password) {
		ASN1EncodableVector vec = new ASN1EncodableVector();
		vec.add(new com.soltato.jcaos.asn1.password.ChallengePassword(password));
		com.soltato.jcaos.asn1.cms.Attribute2 attr = new com.soltato.jcaos.asn1.cms.Attribute2(PKCS9ObjectIdentifiers.pkcs_9_at_challengePassword, vec);
		attributes.add(attr);
	}

	public void setIDN(byte[] vid) throws ParsingException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException  {
		com.soltato.jcaos.asn1.n.EncryptedVidInfo encVidInfo;
		ASN1EncodableVector vec;
		com.soltato.jcaos.asn1.cms.Attribute2 attr;

		// setCaEncCert must come first. The current hashAlgorithm is handed to the VID generator,
		// so setHashAlg must precede this call for it to apply. The generated structure is encoded
		// and parsed back into EncryptedVidInfo before it is added as the encrypted VID attribute.
		if (caCertificate == null)
			throw new IllegalArgumentException("Ca certificate for enryption is required.");
		com.soltato.jcaos.vid.VidGenerator vidBuilder = new com.soltato.jcaos.vid.VidGenerator(caCertificate);
		vidBuilder.setHashAlgorithm(hashAlgorithm);
		vidBuilder.setIdnBytes(vid);

		encVidInfo = EncryptedVidInfo.getInstance((new ASN1InputStream(vidBuilder.generate().getEncoded())).readObject());

		vec = new ASN1EncodableVector();
		vec.add(encVidInfo);
		attr = new com.soltato.jcaos.asn1.cms.Attribute2(VIDObjectIdentifiers.id_EncryptedVID, vec);
		attributes.add(attr);

		// The nonce is kept so getPriKey can store it alongside the private key.
		vidKey = vidBuilder.getNonce();
	}

	public void generateKeyPair() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
		// Returns at once if a key pair exists, so a pair from setKeyPair or from an earlier call
		// is reused, and generating twice signs with the same key.
		if (keyPair != null)
			return;
		KeyPairGenerator kpg = KeyPairGenerator.getInstance(keyAlgorithm, Environment.getJCEProvider(keyAlgorithm));
		if(keyAlgorithm.equals("ECDSA")) {
			// ECDSA needs the curve constructor, since curveName is dereferenced; the name
			// prime256v1 is translated to secp256r1 before lookup.
			ECParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec(curveName.equals("prime256v1") ? "secp256r1" : curveName);
			kpg.initialize(ecSpec);
			// In legacy mode, when a keySize was given, the generator is initialised again with
			// keySize, which overrides the curve spec.
			if (PKCS8PrivateKeyInfo.legacyMode && keySize > 0)
				kpg.initialize(keySize);
    	} else
			kpg.initialize(keySize);
		keyPair = kpg.generateKeyPair();
	}

	public void addAttributes(String oid, Object value) throws IOException {
		// Only ASN.1 encodable values are accepted; each call appends one single-valued attribute.
		if (!(value instanceof DEREncodable))
			throw new IOException("The value(input) is not an ASN1Object.");
		ASN1EncodableVector vec = new ASN1EncodableVector();
		vec.add((DEREncodable) value);
		Attribute2 attr = new Attribute2(new DERObjectIdentifier(oid), vec);
		attributes.add(attr);
	}

	public PKCS10CertRequest composeData(byte[] sigValue) throws IOException {
		// Rebuilds the algorithm identifier from the current hashAlgorithm and keyAlgorithm and
		// pairs it with requestInfo from the last getTBSData, so getTBSData followed by
		// composeData lets the signature be produced outside this class.
		AlgorithmIdentifier sigAlgId = AlgorithmIdentifier.getInstance(hashAlgorithm + "with" + keyAlgorithm);
		return PKCS10CertRequest.getInstance(new com.soltato.jcaos.asn1.pkcs10.CertificationRequest(requestInfo, sigAlgId, sigValue));
	}

	public byte[] getTBSData(String hashAlg) throws IOException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
		boolean legacy = PKCS8PrivateKeyInfo.legacyMode;
		hashAlgorithm = hashAlg;
		// The key pair must exist before its public key can be encoded; setSubject must also have
		// been called, since subject is dereferenced next.
		generateKeyPair();
		RDNSequence subjectSeq = RDNSequence.getInstance(
				(new ASN1InputStream(subject.getEncoded())).readObject());
		Name subjectName = new Name(subjectSeq);
		// The public key's standard X.509 encoding is parsed into SubjectPublicKeyInfo.
		SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(
				(new ASN1InputStream(keyPair.getPublic().getEncoded()))
				.readObject());
		// Only subject key identifier OIDs produce an extension here. In legacy mode only the
		// first recorded OID is examined: after addExtensionReq for key usage and then for the
		// subject key identifier, the list is [keyUsage, subjectKeyIdentifier], the loop stops
		// after keyUsage, and no identifier is added.
		if (extensionOids != null)
			for (int t = 0; t < extensionOids.size(); t++) {
				String oid = (String) extensionOids.get(t);
				DERObjectIdentifier extnID = X509ObjectIdentifiers.id_ce_subjectKeyIdentifier;
				if (oid.matches(extnID.getId())) {
					// Key identifier is the SHA1 hash of the public key bits
					byte[] publicKey = spki.getSubjectPublicKey().getBytes();
					byte[] digest = MessageDigest.getInstance("SHA1").digest(publicKey);
					extensions.add(new X509Extension(
							extnID,
							false,
							new DEROctetString(digest)));
				}
				if (legacy)
					break;
			}
		// All extensions go into one SEQUENCE that forms the single value of a new
		// extensionRequest attribute; when there are none, the attribute is omitted.
		if (extensions.size() > 0) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new DERSequence(extensions));
			com.soltato.jcaos.asn1.cms.Attribute2 attr = new com.soltato.jcaos.asn1.cms.Attribute2(PKCS9ObjectIdentifiers.pkcs_9_at_extensionRequest, v);
			attributes.add(attr);
		}
		// Version is not passed here and is left to CertificationRequestInfo; the attribute set
		// includes everything accumulated so far.
		requestInfo = new CertificationRequestInfo(subjectName, spki, new com.soltato.jcaos.asn1.pkcs8.AttributeSet2(attributes));
		return requestInfo.getDEREncoded();
	}

	public void setCaEncCert(X509Certificate caCert) {
		caCertificate = caCert;
	}

	public void setHashAlg(String hashAlg) {
		// Affects setIDN and the no-argument generate; generate(String) and getTBSData overwrite
		// it.
		hashAlgorithm = hashAlg;
	}

	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	public void setSubject(X500Principal subject) {
		// Must be set before getTBSData, which encodes it as the request's subject name.
		this.subject = subject;
	}

}
