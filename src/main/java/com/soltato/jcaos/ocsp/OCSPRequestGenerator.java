package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ocsp.AcceptableResponses;
import com.soltato.jcaos.asn1.ocsp.CertIDStructure;
import com.soltato.jcaos.asn1.ocsp.OCSPRequestStructure;
import com.soltato.jcaos.asn1.ocsp.RequestStructure;
import com.soltato.jcaos.asn1.ocsp.SignatureStructure;
import com.soltato.jcaos.asn1.ocsp.TBSRequest;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.GeneralName;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

/**
 * A generator to genarate OCSP request message.<br>
 * 
 * The following is the usage of the class.
 * <pre>
 * <code>
 * OCSPRequestGenerator gen = new OCSPRequestGenerator();
 * 
 * gen.addRequestCert(cIssuerCert, cSubjCert);
 * gen.addRequestCert(cIssuerCert2, cSubjCert2);
 * 
 * gen.setNonce(nonce); //default : random 8 byte.
 * 
 * OCSPRequest oreq = gen.generate();
 * </code>
 * </pre>
 * 
 * <pre>
 * <code>
 * OCSPRequestGenerator gen = new OCSPRequestGenerator();
 * 
 * gen.addRequestCert(cIssuerCert, cSubjCert);
 * gen.addRequestCert(cIssuerCert2, cSubjCert2);
 * 
 * gen.setNonce(null); //no nonce.
 * 
 * OCSPRequest oreq = gen.generate(cMyCert, cMyPriKeyInfo, "SHA1");
 * </code>
 * </pre>
 *  
 */
public class OCSPRequestGenerator {
	/**
	 * Nonce mode 0 omits the nonce extension, 1 generates 8 random bytes on every build, and 2
	 * uses the caller's bytes. Only setNonce moves the mode away from 1.
	 */
	int nonceMode = 1; //0:None, 1:MyNonce 2:YourNonce
	byte[] nonce = null;
	AcceptableResponses responseTypes;
	/**
	 * Stays null until the first addRequestCert call. Requests are appended in call order.
	 */
	ASN1EncodableVector requestList;
	boolean debugEnabled = false;
    String hashAlgorithm;
	
	/**
	 * Constructor.
	 * 
	 * <br>
	 *  By default, hash algorithm will be used "SHA1".
	 *  
	 */
	public OCSPRequestGenerator() { //default : SHA1
		// Used for CertID hashing only. The signature hash is passed separately to generate.
		this.hashAlgorithm = "SHA1";
        debugEnabled = Logger2.init();
		
		nonceMode = 1;
	}
	
	/**
	 * Add an acceptable response type.
	 * <pre>
	 * <code>
	 * OCSPRequestGenerator gen = new OCSPRequestGenerator();
	 * 
	 * gen.addAcceptableResponseType(X509ObjectIdentifiers.id_pkix_ocsp_basic.getId());
	 * 
	 * OCSPRequest oreq = gen.generate();
	 * </code>
	 * </pre>
	 * 
	 * @param oid an acceptable response type.
	 */
	public void addAcceptableResponseType(String oid) {
		// Created on first use. Once it exists, buildRequest no longer adds the basic response
		// type by itself.
		if(responseTypes == null) responseTypes = new AcceptableResponses();
		responseTypes.addId(oid);
	}
	
	/**
	 * Builds the unsigned body. requestorName is set only when a certificate is given, that is,
	 * for signed requests.
	 */
	private TBSRequest buildRequest(X509Certificate myCert) throws ParsingException, IOException, NoSuchAlgorithmException {
        GeneralName genName = null;
        if(myCert != null) {
            // The subject DN is re-parsed into a Name so it can become the requestorName.
            // OCSPRequest.verify finds the signer by matching it.
            ASN1InputStream ain = new ASN1InputStream(myCert.getSubjectDN().getEncoded());
            RDNSequence seq = RDNSequence.getInstance(ain.readObject());
            genName = new GeneralName(new Name(seq));
        }
        
        ASN1EncodableVector exts = new ASN1EncodableVector();
        
        if(nonceMode != 0) {
            byte[] nonceValue = nonce;
            // With no caller nonce, a fresh 8-byte value is drawn on each build. It is not stored
            // here and can be read back through OCSPRequest.getNonce.
            if(nonceValue == null) {
                nonceValue = new byte[8];
                SecureRandom random;
                try {
                	// Falls back to the default SHA1PRNG only when the configured provider is
                	// missing. NoSuchAlgorithmException still propagates.
                	random = SecureRandom.getInstance("SHA1PRNG", Environment.getJCEProvider("SHA1PRNG"));
                } catch(NoSuchProviderException ex) {
	                random = SecureRandom.getInstance("SHA1PRNG");
                }
                
                random.nextBytes(nonceValue);
            }
            // The nonce extension is marked non-critical.
            exts.add(new X509Extension(X509ObjectIdentifiers.id_pkix_ocsp_nonce, false, nonceValue));
        }
        
        // With no types added, the basic response type is used. It is stored in the field, so
        // later builds reuse the same object.
        if(responseTypes == null) {
            responseTypes = new AcceptableResponses();
            responseTypes.add(X509ObjectIdentifiers.id_pkix_ocsp_basic);
        }
        exts.add(new X509Extension(X509ObjectIdentifiers.id_pkix_ocsp_response, false, responseTypes));
        
        // Version 0 is v1. The extension list is never empty, because the acceptable-responses
        // extension is always added.
        TBSRequest tbsReq = new TBSRequest(0, genName, requestList, new Extensions(exts));
        
        return tbsReq;
    }
	
	/**
	 * Add the status request cert, using its authority key identifier as the issuer key hash.
	 * 
	 * @param reqCert is the subject cert.
	 * @throws com.soltato.jcaos.exception.ParsingException
	 * @throws java.io.IOException
	 * @throws java.security.InvalidKeySpecException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.NoSuchProviderException
	 */
	public void addRequestCert(X509Certificate reqCert) throws ParsingException, IOException,
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
		addRequestCert(null, reqCert);
	}
	
	/**
	 * Add the status request cert by reqCert.
	 * 
	 * @param issuerCert is the issuer cert.
	 * @param reqCert is the subject cert.
	 * @throws com.soltato.jcaos.exception.ParsingException
	 * @throws java.io.IOException
	 * @throws java.security.InvalidKeySpecException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.NoSuchProviderException
	 */
	public void addRequestCert(X509Certificate issuerCert, X509Certificate reqCert) throws ParsingException, IOException,
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
            
		// Without an issuer certificate, the subject certificate's authority key identifier is
		// used as the issuer key hash. It equals the real hash only when the CA derived its key
		// identifier with the same hash over the same key bits, such as SHA-1 of the
		// subjectPublicKey.
		if(issuerCert == null && reqCert.getAuthorityKeyIdentifier() == null) throw new ParsingException("The requestCert does not have aki field.");
		
        MessageDigest md = MessageDigest.getInstance(hashAlgorithm, Environment.getJCEProvider(hashAlgorithm));
		// The name hash is over the subject certificate's issuer DN encoding. The key hash is over
		// the issuer's subjectPublicKey bits without tag, length or unused-bits octet. digest()
		// resets md, so reusing it for the second hash is correct.
		addRequestCert(md.digest(reqCert.getIssuerDN().getEncoded()),
                ((issuerCert != null) ? md.digest(SubjectPublicKeyInfo.getInstance(new ASN1InputStream(issuerCert.getSubjectPublicKeyInfo().getEncoded()).readObject()).getSubjectPublicKey().getBytes()) : reqCert.getAuthorityKeyIdentifier().getKeyIdentifier()), 
                reqCert.getSerialNumber());
	}
	
	/**
	 * Add the status request cert by certID.
	 * 
	 * @param issuerNameHash the hash value of issuerCert's Subject.
	 * @param issuerKeyHash the hash value of issuerCert's subjectPublicKey BitString exclude tag, length, and number of unused bits.
	 * @param issuerSerialNumber the serial number of the requested certificate.
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.NoSuchProviderException
	 */
	public void addRequestCert(byte[] issuerNameHash, byte[] issuerKeyHash, BigInteger issuerSerialNumber) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		
        // fails early if the hash algorithm is not available
        MessageDigest.getInstance(hashAlgorithm, Environment.getJCEProvider(hashAlgorithm));
		// The same algorithm name must also be known to AlgorithmIdentifier.getInstance.
		AlgorithmIdentifier algID = AlgorithmIdentifier.getInstance(hashAlgorithm);
			
		CertIDStructure certID = new CertIDStructure(algID, issuerNameHash, issuerKeyHash, issuerSerialNumber);
		
		RequestStructure reqCert = new RequestStructure(certID);
			
		// The list is created lazily. Duplicate requests are not detected.
		if(requestList == null) requestList = new ASN1EncodableVector(); 
		requestList.add(reqCert);
	}
	
	/**
	 * Build OCSP Request.
	 * 
	 * @return OCSPRequest
	 * @throws com.soltato.jcaos.exception.ParsingException
	 * @throws java.io.IOException
	 * @throws java.security.NoSuchAlgorithmException
	 */
	public OCSPRequest generate() throws ParsingException, IOException,	NoSuchAlgorithmException {
        if(debugEnabled) Logger2.logStart((Object) getClass(), "generate");
        
        // Builds an unsigned request with no requestorName and no optionalSignature.
        TBSRequest tbsRequest = buildRequest(null);
		ASN1Encodable reqMsg = new OCSPRequestStructure(tbsRequest);
        
        if(debugEnabled) {
		    Logger2.logBytes(Logger2.infoLevel, getClass(), "generate", "(OUT) OCSP ReqMsg", reqMsg.getEncoded());
		    Logger2.logFinish(getClass(), "generate");
        }
		
		// The structure is wrapped directly, without re-encoding and parsing.
		return OCSPRequest.getInstance(reqMsg);
	}
	
    /**
     * Constructor.
     * 
     * @param hashAlgorithm an algorithm will be used to build Request.
     */
    public OCSPRequestGenerator(String hashAlgorithm) {
        // The name must be accepted both by MessageDigest and by AlgorithmIdentifier.getInstance,
        // otherwise addRequestCert fails.
        this.hashAlgorithm = hashAlgorithm;
        debugEnabled = Logger2.init();
        
        nonceMode = 1;
    }
        
	/**
	 * Build a signed OCSP Request.
	 * 
	 * @param myCert the client certificate. (for sign)
	 * @param myPriKeyInfo the private key information. (for sign)
	 * @param hashAlg the hash algorithm used for the signature.
	 * @return OCSPRequest
	 * @throws com.soltato.jcaos.exception.ParsingException
	 * @throws java.io.IOException
	 * @throws java.security.InvalidKeyException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.NoSuchProviderException
	 * @throws java.security.SignatureException
	 */
	public OCSPRequest generate(X509Certificate myCert, PKCS8PrivateKeyInfo myPriKeyInfo, String hashAlg)
        throws ParsingException, IOException, InvalidKeyException, NoSuchAlgorithmException,
        NoSuchProviderException, SignatureException {
        
        if(debugEnabled) {
            Logger2.logStart((Object) getClass(), "generate");
            Logger2.logBytes(Logger2.infoLevel, getClass(), "generate", "(IN) MyCert", myCert.getEncoded());
            Logger2.logText(Logger2.infoLevel, getClass(), "generate", "(IN) HashAlg", hashAlg);
        }
        
		TBSRequest tbsRequest = buildRequest(myCert);
        
        // The signature algorithm name joins the hash and key algorithms; for example "SHA256"
        // with an RSA key gives "SHA256withRSA". It is independent of the CertID hash algorithm.
        String signAlgorithm = hashAlg + "with" + myPriKeyInfo.getPrivateKey().getAlgorithm();
        if(debugEnabled) Logger2.logText(Logger2.infoLevel, getClass(), "generate", "SignAlg", signAlgorithm);
        
        PrivateKey privateKey = myPriKeyInfo.getPrivateKey();
        
        Signature signer;
        // The markers are matched case-insensitively anywhere in the key's toString. For these
        // keys no provider is named, so JCA picks one that accepts the key.
        if((privateKey.toString().toLowerCase().indexOf("pkcs11") != -1) ||
        	(privateKey.toString().toLowerCase().indexOf("androidkeystore") != -1) ||
            (privateKey.toString().toLowerCase().indexOf("lunakey") != -1)) {
            signer = Signature.getInstance(signAlgorithm);
        } else if(privateKey.toString().toLowerCase().indexOf("magictoken") != -1) {
            // The named provider must be registered, otherwise NoSuchProviderException is thrown.
            signer = Signature.getInstance(signAlgorithm, "MagicToken");
        } else {
            signer = Signature.getInstance(signAlgorithm, Environment.getJCEProvider(signAlgorithm));
        }
        
        signer.initSign(privateKey);
        // Signs exactly the DER bytes of tbsRequest that OCSPRequest.verify checks.
        signer.update(tbsRequest.getDEREncoded());
        
        byte[] signValue = signer.sign();
        AlgorithmIdentifier sigAlgID = AlgorithmIdentifier.getInstance(signAlgorithm);
        
        ASN1EncodableVector certList = new ASN1EncodableVector();
        // Only the signer's own certificate is embedded. OCSPRequest.verify needs it to find the
        // signer by subject DN.
        certList.add(myCert.getCertificate().getDERObject());
        
        SignatureStructure sig = new SignatureStructure(sigAlgID, signValue, certList);
        
        ASN1Encodable reqMsg = new OCSPRequestStructure(tbsRequest, sig);
        
        if(debugEnabled) {
		    Logger2.logBytes(Logger2.infoLevel, getClass(), "generate", "(OUT) OCSP ReqMsg", reqMsg.getEncoded());
		    Logger2.logFinish(getClass(), "generate");
        }
        
        OCSPRequest ocspReq = OCSPRequest.getInstance(reqMsg);
        
        return ocspReq;
	}
	
	/**
	 * Set the nonce value.
	 * 
	 * @param nonce the nonce value.
	 */
	public void setNonce(byte[] nonce) {
		// null turns the nonce off entirely and does not restore random generation. A non-null
		// nonce is reused by every later generate call.
		this.nonce = nonce;
		if(nonce != null) {
			nonceMode = 2;
		} else nonceMode = 0;
	}
}
