package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.ocsp.AcceptableResponses;
import com.soltato.jcaos.asn1.ocsp.OCSPRequestStructure;
import com.soltato.jcaos.asn1.ocsp.RequestStructure;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.exception.NotExistSignerCertException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.VerifyException;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

/**
 * <code>
 * <pre> 
 * OCSPRequest     ::=     SEQUENCE {
 *                              tbsRequest                  TBSRequest,
 *                              optionalSignature   [0]     EXPLICIT Signature OPTIONAL }
 *                                                   
 * TBSRequest      ::=     SEQUENCE {
 *                              version             [0]     EXPLICIT Version DEFAULT v1,
 *                              requestorName       [1]     EXPLICIT GeneralName OPTIONAL,
 *                              requestList                 SEQUENCE OF Request,
 *                              requestExtensions   [2]     EXPLICIT Extensions OPTIONAL }
 * 
 * Signature       ::=     SEQUENCE {
 *                              signatureAlgorithm          AlgorithmIdentifier,
 *                              signature                   BIT STRING,
 *                              certs               [0]     EXPLICIT SEQUENCE OF Certificate OPTIONAL}
 * 
 * Version         ::=     INTEGER  {  v1(0) }
 * 
 * Request         ::=     SEQUENCE {
 *                              reqCert                     CertID,
 *                              singleRequestExtensions     [0] EXPLICIT Extensions OPTIONAL }
 * 
 * CertID          ::=     SEQUENCE {
 *                              hashAlgorithm               AlgorithmIdentifier,
 *                              issuerNameHash              OCTET STRING, -- Hash of Issuer's DN
 *                              issuerKeyHash               OCTET STRING, -- Hash of Issuers public key
 *                              serialNumber                CertificateSerialNumber }
 * </pre>
 * </code>
 */

public class OCSPRequest {
	/**
	 * The parsed request. Every accessor reads from it directly.
	 */
	OCSPRequestStructure request;
	
	/**
	 * Constructor.
	 * 
	 * @param oreq the structure object.
	 */
	public OCSPRequest(OCSPRequestStructure oreq) {
		this.request = oreq;
	}
	
	/**
	 * Get instance.
	 * 
	 * @param o object.
	 * @return OCSPRequest
	 * @throws java.io.IOException
	 */
	public static OCSPRequest getInstance(Object o) throws IOException {
		// A byte[] is parsed and an existing instance is returned as is. null and other types
		// throw IllegalArgumentException.
		if (o instanceof byte[]) {
			return new OCSPRequest((byte[])o);
		} else if (o instanceof OCSPRequest) {
			return (OCSPRequest)o;
		} else if (o instanceof OCSPRequestStructure) {
			return new OCSPRequest((OCSPRequestStructure)o);
		}
		
		throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * Constructor.
	 * 
	 * @param oreq the encoded bytes.
	 * @throws java.io.IOException
	 */
	public OCSPRequest(byte[] oreq) throws IOException {
		this(OCSPRequestStructure.getInstance(new ASN1InputStream(oreq).readObject()));
	}
	
	/**
	 * Get instance.
	 * 
	 * @param oreq the encoded bytes.
	 * @return OCSPRequest
	 * @throws java.io.IOException
	 */
	public static OCSPRequest getInstance(byte[] oreq) throws IOException {
		return new OCSPRequest(oreq);
	}
	
	/**
	 * Get acceptable response types.
	 * 
	 * @return acceptable response types.
	 * @throws java.io.IOException
	 */
	public String[] getAcceptableResponseTypes() throws IOException {
		// Returns null when there are no request extensions or no acceptable-responses extension.
		// verify treats null as "no restriction".
		Extensions exts = request.getTbsRequest().getRequestExtensions();
		if(exts == null) return null;
		
		X509Extension acceptExt = exts.getExtension(Extensions.OCSP_RESPONSE);
		if(acceptExt == null) return null;
		byte[] bAccept = acceptExt.getValue().getOctets();
		// The extension value is itself a DER-encoded SEQUENCE OF OID, so it is parsed a second
		// time.
		AcceptableResponses accept = AcceptableResponses.getInstance(new ASN1InputStream(bAccept).readObject());
		
		String[] responseType = new String[accept.size()];
		
		for (int i = 0; i < accept.size(); i++) {
			// OIDs are kept in encoded order as dotted strings.
			responseType[i] = accept.get(i).getId();
		}
		
		return responseType;
	}
	
	/**
	 * Get the certificates.
	 * 
	 * @return the certificates.
	 * @throws java.io.IOException
	 */
	public ArrayList getCerts() throws IOException {
		// Returns null, not an empty list, for an unsigned request or one whose signature embeds
		// no certificates.
		if(request.getOptionalSignature() == null) return null;
		DEREncodableVector v = request.getOptionalSignature().getCerts();
		if(v == null) return null;
		
		ArrayList certList = new ArrayList();
		for(int i = 0; i < v.size(); i++) {
			certList.add(X509Certificate.getInstance(Certificate.getInstance(v.get(i)).getDEREncoded()));
		}
		
		return certList;
	}
	
	/**
	 * Get encoded value.
	 * 
	 * @return the encoded value.
	 */
	public byte[] getEncoded() {
		return request.getDEREncoded();
	}
	
	/**
	 * Get the nonce
	 * 
	 * @return nonce.
	 */
	public byte[] getNonce() {
		Extensions ext = request.getTbsRequest().getRequestExtensions();
		if(ext == null) return null;
		X509Extension nonceExt = ext.getExtension(Extensions.OCSP_NONCE);
		if(nonceExt == null) return null;
		return nonceExt.getValue().getOctets();
	}
	
	/**
	 * Get Request List.
	 * 
	 * @return request list.
	 */
	public ArrayList getRequestList() {
		ArrayList reqList = new ArrayList();
		
		DEREncodableVector v = request.getTbsRequest().getRequestList();
		
		for(int i = 0; i < v.size(); i++) {
			reqList.add(new Request(RequestStructure.getInstance(v.get(i))));
		}
		
		return reqList;
	}
	
	/**
	 * Get Requestor Name
	 * 
	 * @return Requestor Name
	 * @throws com.soltato.jcaos.exception.ParsingException
	 * @throws java.io.IOException
	 */
	public X500Principal getRequestorName() throws ParsingException, IOException {
		// requestorName is optional and gives null when absent. Only the directoryName form (tag
		// 4) is accepted; any other GeneralName throws ParsingException instead of returning null.
		if(request.getTbsRequest().getRequestorName() == null) return null;
		if(request.getTbsRequest().getRequestorName().getTag() != 4) throw new ParsingException("Only directoryName supported.");
		
		return new X500Principal(Name.getInstance(request.getTbsRequest().getRequestorName().getName()).getDEREncoded());
	}
	
	/**
	 * Get the signature.
	 * 
	 * @return the signature.
	 */
	public byte[] getSignature() {
		// null for an unsigned request, because optionalSignature is absent.
		if(request.getOptionalSignature() == null) return null;
		return request.getOptionalSignature().getSignature().getBytes();
	}
	
	/**
	 * Get the signature algorithm.
	 * 
	 * @return the signature algorithm.
	 */
	public String getSignatureAlgorithm() {
		// null for an unsigned request. verify only reads this after confirming a signature
		// exists.
		if(request.getOptionalSignature() == null) return null;
		return request.getOptionalSignature().getSignatureAlgorithm().getString();
	}
	
	/**
	 * Get a version
	 * 
	 * @return version.
	 */
	public int getVersion() {
		// Version DEFAULT v1 is the integer 0.
		return request.getTbsRequest().getVersion().getValue().intValue();
	}
	
	/**
	 * Verify
	 * 
	 * @throws com.soltato.jcaos.exception.NotExistSignerCertException
	 * @throws com.soltato.jcaos.exception.ParsingException
	 * @throws com.soltato.jcaos.exception.VerifyException
	 * @throws java.io.IOException
	 * @throws java.security.InvalidKeyException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.NoSuchProviderException
	 * @throws java.security.SignatureException
	 * @throws java.security.spec.InvalidKeySpecException
	 */
	public void verify() throws NotExistSignerCertException, ParsingException,
		VerifyException, IOException, InvalidKeyException, NoSuchAlgorithmException,
		NoSuchProviderException, SignatureException, InvalidKeySpecException {
        
		X509Certificate signerCert = null;
		
        // Only v1 (value 0) is accepted, and this is checked before the signature.
        if (getVersion() != 0) throw new ParsingException("The request version is not supported.");
        
		String[] types = getAcceptableResponseTypes();
        
        // A missing extension means no restriction. Every listed type must be the basic response
        // OID, so a single other type rejects the whole request.
        if (types != null) {
            for (int i = 0; i < types.length; i++) {
                if(!types[i].equals(X509ObjectIdentifiers.id_pkix_ocsp_basic.getId())){
                    throw new ParsingException("Unknown response type required.");
                }
            }
        }
		
		// An unsigned request passes once the version and type checks pass; no signature is
		// required.
		if(request.getOptionalSignature() == null) return;
		
		DEREncodableVector v = request.getOptionalSignature().getCerts();
		// A signed request must embed its signer certificate.
		if(v == null) throw new ParsingException("The signer certificate does not exist.");
		boolean bFind = false;
		// The signer is located only by a subject DN equal to requestorName.
		X500Principal reqCertSubjDN = getRequestorName();
		
		for(int i = 0, iSize = v.size(); i < iSize; i++) {
			signerCert = X509Certificate.getInstance(Certificate.getInstance(v.get(i)).getEncoded());
			
			// The first certificate whose subject matches is used. signerCert keeps the last
			// parsed certificate when none match, so bFind decides.
			if(signerCert.getSubjectDN().equals(reqCertSubjDN)) {
				bFind = true;
                break;
			}
		}
		
		if(!bFind) throw new NotExistSignerCertException("The signer cert does not exist.");
		
		// The algorithm name from optionalSignature chooses both the Signature and its provider.
		Signature jcaSign = Signature.getInstance(getSignatureAlgorithm(), Environment.getJCEProvider(getSignatureAlgorithm()));
        jcaSign.initVerify(signerCert.getPublicKey());
        // The signature covers the DER encoding of tbsRequest only. The embedded certificates and
        // the signature itself lie outside it.
        jcaSign.update(request.getTbsRequest().getDEREncoded());
        
        if(!jcaSign.verify(getSignature())) throw new VerifyException("The signature verification is failed.");
	}
}
