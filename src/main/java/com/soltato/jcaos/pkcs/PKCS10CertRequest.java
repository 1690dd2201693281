/*
 * Wraps a parsed PKCS#10 certification request and reads its parts: subject, version, public key,
 * signature, signature algorithm, and attributes looked up in the request info by OID. All
 * attribute readers go through getAttribute. It returns null when the request has no attribute set
 * or lacks the OID, and each reader then uses only the attribute's first value. getPublicKey
 * rebuilds a JCA key from the subject public key info for RSA, KCDSA or ECDSA. verify checks the
 * stored signature over the DER encoding of the request info, using that key.
 */
package com.soltato.jcaos.pkcs;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.pkcs8.AttributeSet2;
import com.soltato.jcaos.asn1.cms.Attribute2;
import com.soltato.jcaos.asn1.crypto.KCDSAParameters;
import com.soltato.jcaos.asn1.crypto.RSAPublicKey;
import com.soltato.jcaos.asn1.oid.PKCS9ObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.VIDObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.n.EncryptedVidInfo;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.GeneralNames2;
import com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable;
import com.soltato.jcaos.crypto.math.ec.ECPoint2;
import com.soltato.jcaos.crypto.spec.ECNamedCurveParameterSpec;
import com.soltato.jcaos.crypto.spec.ECParameterSpec;
import com.soltato.jcaos.crypto.spec.ECPublicKeySpec2;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.VerifyException;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509GeneralName;
import com.soltato.jcaos.x509.KeyUsage;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;

public class PKCS10CertRequest {
	/**
	 * Decoded request read by every accessor; it is set once by a constructor and not replaced
	 * afterwards.
	 */
	com.soltato.jcaos.asn1.pkcs10.CertificationRequest certRequest;

	public PKCS10CertRequest(com.soltato.jcaos.asn1.pkcs10.CertificationRequest certRequest) {
		this.certRequest = certRequest;
	}

	/**
	 * Accepts either DER bytes, which are parsed, or an already decoded CertificationRequest; any
	 * other type, including null, throws IllegalArgumentException.
	 */
	public static PKCS10CertRequest getInstance(Object obj) throws IOException {
		if (obj instanceof byte[])
			return new PKCS10CertRequest((byte[]) obj);
		else if (obj instanceof com.soltato.jcaos.asn1.pkcs10.CertificationRequest)
			return new PKCS10CertRequest((com.soltato.jcaos.asn1.pkcs10.CertificationRequest) obj);
		throw new IllegalArgumentException("unknown object.");
	}

	public PKCS10CertRequest(byte[] bytes) throws IOException {
		// Reads a single ASN.1 object from the bytes and converts it to a CertificationRequest;
		// anything after that first object is not read.
		this(com.soltato.jcaos.asn1.pkcs10.CertificationRequest.getInstance(new ASN1InputStream(bytes).readObject()));
	}

	public static PKCS10CertRequest getInstance(byte[] data) throws IOException {
		return new PKCS10CertRequest(data);
	}

	private Attribute2 getAttribute(DERObjectIdentifier oid) {
		AttributeSet2 attrs = (certRequest.getCertificationRequestInfo()).getAttributes();
		if (attrs == null)
			return null;
		return attrs.findAttribute(oid);
	}

	/**
	 * typeOid is a dotted OID string; for a multi-valued attribute only the first value is
	 * returned, as the decoded ASN.1 object.
	 */
	public Object getAttributeValue(String typeOid) {
		DERObjectIdentifier oid = new DERObjectIdentifier(typeOid);
		Attribute2 attribute = getAttribute(oid);
		if (attribute == null)
			return null;
		return attribute.getValues().get(0);
	}

	public String getChallengePassword() {
		DERObjectIdentifier oid = PKCS9ObjectIdentifiers.pkcs_9_at_challengePassword;
		Attribute2 attribute = getAttribute(oid);
		if (attribute == null)
			return null;
		com.soltato.jcaos.asn1.password.ChallengePassword challengePassword = com.soltato.jcaos.asn1.password.ChallengePassword.getInstance(attribute.getValues().get(0));
		// The password may be held as a plain string value or as a typed string; the plain form is
		// checked first and the typed string's text is the fallback.
		if (challengePassword.getStringValue() != null)
			return challengePassword.getStringValue().getString();
		return challengePassword.getTypedString().getText();
	}

	public byte[] getEncoded() {
		return certRequest.getDEREncoded();
	}

	public com.soltato.jcaos.vid.VidInfo getEncryptedVID() throws IOException {
		DERObjectIdentifier oid = VIDObjectIdentifiers.id_EncryptedVID;
		Attribute2 attribute = getAttribute(oid);
		if (attribute == null)
			return null;
		EncryptedVidInfo encryptedVidInfo = EncryptedVidInfo.getInstance(attribute.getValues().get(0));
		// Re-encodes the EncryptedVidInfo to DER and parses those bytes as a VidInfo instead of
		// returning the attribute value directly.
		return com.soltato.jcaos.vid.VidInfo.getInstance(
				(encryptedVidInfo).getDEREncoded());
	}

	public Object getExtensionReq(String oid) throws IOException {
		// Global flag read from PKCS8PrivateKeyInfo; in this method it only limits how many
		// subject alternative names are returned.
		boolean legacy = PKCS8PrivateKeyInfo.legacyMode;
		Attribute2 reqAttr = getAttribute(PKCS9ObjectIdentifiers.pkcs_9_at_extensionRequest);
		if (reqAttr == null)
			return null;
		DEREncodableVector valueList = reqAttr.getValues();
		// The extensionRequest attribute's first value is taken as the whole Extensions sequence.
		Extensions extensions = Extensions.getInstance(valueList.get(0));
		X509Extension ext = extensions.getExtension(new DERObjectIdentifier(oid));
		if (ext == null)
			return null;
		// Each extension value is an OCTET STRING that wraps the DER of the real content, so every
		// branch parses ext.getValue().getOctets() again; an extension with any other OID yields
		// null even when present.
		if (oid.matches(X509ObjectIdentifiers.id_ce_subjectKeyIdentifier.getId()))
			return ASN1OctetString.getInstance(
					new ASN1InputStream(
							ext.getValue()
							.getOctets())
					.readObject())
					.getOctets();
		else if (oid.matches(X509ObjectIdentifiers.id_ce_keyUsage.getId())) {
			DERBitString keyUsageBitString = DERBitString.getInstance((Object)
					new ASN1InputStream(
							ext.getValue()
							.getOctets())
					.readObject());
			// The key usage bit string is reduced to an int and wrapped as KeyUsage.
			return new KeyUsage(keyUsageBitString.intValue());
		} else if (oid.matches(X509ObjectIdentifiers.id_ce_subjectAltName.getId())) {
			ArrayList altNames = new ArrayList();
			GeneralNames2 subjectAltName = GeneralNames2.getInstance(
					new ASN1InputStream(
							ext.getValue()
							.getOctets())
					.readObject());
			// Converts each GeneralName; in legacy mode the loop stops after the first, so a
			// request carrying three alternative names returns a list of one.
			for (int t = 0; t < subjectAltName.count(); t++) {
				altNames.add(X509GeneralName.getInstance(subjectAltName.getNameAt(t)));
				if (legacy)
					break;
			}
			return altNames;
		}
		return null;
	}

	public PublicKey getPublicKey() throws IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
		SubjectPublicKeyInfo keyinfo = (certRequest.getCertificationRequestInfo()).getSubjectPublicKeyInfo();
		String oid = (keyinfo.getAlgorithm()).getString();
        // The algorithm name from the identifier, such as RSA, selects both the KeyFactory and its
        // provider; if that provider lacks the algorithm, NoSuchAlgorithmException is thrown here
        // before any branch runs.
        KeyFactory kf = KeyFactory.getInstance(oid, Environment.getJCEProvider(oid));
		KeySpec targetKeySpec;
		byte[] bytes = (keyinfo.getSubjectPublicKey()).getBytes();
		if(oid.equals("RSA")) {
			RSAPublicKey rsaKey = RSAPublicKey.getInstance(new ASN1InputStream(
					bytes).readObject());
			// For RSA the subject public key bits hold an RSAPublicKey sequence of modulus and
			// public exponent.
			targetKeySpec = new RSAPublicKeySpec(rsaKey.getModulus().getValue(), rsaKey.getPublicExponent().getValue());
		} else if(oid.equals("KCDSA")) {
			DERInteger y = DERInteger.getInstance(
					new ASN1InputStream(
							bytes).readObject());
			KCDSAParameters keyParameters = KCDSAParameters.getInstance((keyinfo
					.getAlgorithm()).getParameters());
			// KCDSA keys are expressed as a DSAPublicKeySpec: y is the key bits read as a positive
			// integer, and p, q and g come from the algorithm parameters.
			targetKeySpec = new DSAPublicKeySpec(y.getPositiveValue(), keyParameters.getP().getValue(), keyParameters.getQ().getValue(), keyParameters.getG().getValue());
		} else if(oid.equals("ECDSA")) {
			ECNamedCurveParameterSpec priParams;
			DERObjectIdentifier x = DERObjectIdentifier.getInstance(
					((keyinfo.getAlgorithm())).getParameters());
			String ecOid = x.getId();
			// The ECDSA parameters hold a named-curve OID; wrapping it in an AlgorithmIdentifier
			// turns it into the name passed to ECNamedCurveTable, and the point is then decoded
			// from the raw key bits on that curve.
			ecOid = new AlgorithmIdentifier(ecOid).getString();
			ECParameterSpec params = ECNamedCurveTable.getParameterSpec(ecOid);
			priParams = new ECNamedCurveParameterSpec(ecOid, params.getCurve(), params.getG(), params.getN());
			ECPoint2 point = priParams.getCurve().decodePoint(bytes);
			targetKeySpec = new ECPublicKeySpec2(point, priParams);
		}else {
			throw new NoSuchAlgorithmException(
					"The " + oid + " is not works.");
		}
		return kf.generatePublic(targetKeySpec);
	}

	public byte[] getSignature() {
		return (certRequest.getSignature()).getBytes();
	}

	public String getSignatureAlgorithm() {
		return (certRequest.getSignatureAlgorithm()).getString();
	}

	public X500Principal getSubject() throws ParsingException, IOException {
		// Re-encodes the subject's RDNSequence to DER so that X500Principal is built from bytes.
		return new X500Principal(((RDNSequence) (certRequest
				.getCertificationRequestInfo()).getSubject().getName())
				.getDEREncoded());
	}

	public int getVersion() {
		// Returns the encoded version number, which is 0 for a PKCS#10 version 1 request.
		return (certRequest.getCertificationRequestInfo())
				.getVersion()
				.getValue()
				.intValue();
	}

	public void verify() throws VerifyException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException {
		// The signed data is the DER encoding of the parsed request info. The signature algorithm
		// name picks both the Signature instance and its provider. A signature mismatch throws
		// VerifyException, while lookup or key problems surface as the other declared exceptions.
		byte[] dec = certRequest.getCertificationRequestInfo().getDEREncoded();
		byte[] sig = getSignature();
		Signature signature = Signature.getInstance(getSignatureAlgorithm(), Environment.getJCEProvider(getSignatureAlgorithm()));
		signature.initVerify(getPublicKey());
		signature.update(dec);
		if (!signature.verify(sig))
			throw new VerifyException(
					"The signature verification failed.");
	}
}
