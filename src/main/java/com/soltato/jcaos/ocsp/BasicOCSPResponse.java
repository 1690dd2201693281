/*
 * Wraps a parsed OCSP BasicOCSPResponse structure, exposes its fields as library types and checks
 * its signature. Instances come from the structure itself, from DER bytes decoded through
 * ASN1InputStream, or from getInstance, which chooses between these by argument type. Accessors
 * read through the one held structure, and lists and principals are built anew on each call.
 * verify combines the responder ID accessors, the embedded certificates and getSignatureAlgorithm:
 * it picks the certificate that matches the responder ID, then checks the signature over the
 * DER-encoded response data.
 */
package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.ocsp.BasicOCSPResponseStructure;
import com.soltato.jcaos.asn1.ocsp.SingleResponseStructure;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.exception.NotExistSignerCertException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.VerifyException;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class BasicOCSPResponse implements OCSPResponseStructure {
    /**
     * Only the constructor assigns this; every accessor and verify read from it.
     */
    BasicOCSPResponseStructure response;
    
    /**
     * Constructor.
     * 
     * @param oreq the structure object.
     */
    public BasicOCSPResponse(BasicOCSPResponseStructure oreq) {
        this.response = oreq;
    }
    
    /**
     * Get instance
     * 
     * @param o object.
     * @return BasicOCSPResponse
     * @throws java.io.IOException
     */
    public static BasicOCSPResponse getInstance(Object o) throws IOException {
        // Raw bytes are parsed, an existing wrapper is returned as is, and a structure is wrapped;
        // any other type, null included, reaches the exception.
        if (o instanceof byte[]) {
            return new BasicOCSPResponse((byte[]) o);
        } else if (o instanceof BasicOCSPResponse) {
            return (BasicOCSPResponse) o;
        } else if (o instanceof BasicOCSPResponseStructure) {
            return new BasicOCSPResponse((BasicOCSPResponseStructure)o);
        }
        throw new IllegalArgumentException("unknown object.");
    }
    
    /**
     * Constructor.
     * 
     * @param oreq the encoded bytes.
     * @throws java.io.IOException
     */
    public BasicOCSPResponse(byte[] oreq) throws IOException {
        this(BasicOCSPResponseStructure.getInstance(new ASN1InputStream(oreq).readObject()));
    }
    
    /**
     * Get instance.
     * 
     * @param oreq the encoded bytes.
     * @return BasicOCSPResponse
     * @throws java.io.IOException
     */
    public static BasicOCSPResponse getInstance(byte[] oreq) throws IOException {
        return new BasicOCSPResponse(oreq);
    }
    
    public byte[] toDerBytes() {
        return response.getDEREncoded();
    }

    /**
     * Get the structure object
     * 
     * @return the structure object.
     */    
    public BasicOCSPResponseStructure getStructure() {
        return response;
    }
    
    /**
     * Get a version
     * 
     * @return version.
     */    
    public int getVersion() {
        // Returns the encoded integer, so v1 reads as 0; intValue truncates a value too large for
        // int.
        return response.getTbsResponseData().getVersion().getValue().intValue();
    }
    
    /**
     * Get Responder name
     * 
     * @return X500Principal
     * @throws com.soltato.jcaos.exception.ParsingException
     * @throws java.io.IOException
     */    
    public X500Principal getResponderName() throws ParsingException, IOException {
        // ResponderID is a CHOICE in which tag 1 is byName and tag 2 is byKey, so for either tag
        // exactly one of this method and getResponderKeyHash returns non-null.
        if(response.getTbsResponseData().getResponderID().getTag() != 1) return null;
        return new X500Principal(response.getTbsResponseData().getResponderID().getName().getDEREncoded());
    }
    
    /**
     * Get the responder key hash.
     * 
     * @return the responder key hash.
     */    
    public byte[] getResponderKeyHash() {
        if(response.getTbsResponseData().getResponderID().getTag() != 2) return null;
        return response.getTbsResponseData().getResponderID().getKeyHash().getOctets();
    }
    
    /**
     * Get Produced At
     * 
     * @return producedAt
     * @throws java.text.ParseException
     */    
    public Date getProducedAt() throws ParseException {
        return response.getTbsResponseData().getProducedAt().getDate();
    }
    
    /**
     * Get the signature algorithm.
     * 
     * @return the signature algorithm.
     */
    public String getSignatureAlgorithm() {
        return response.getSignatureAlgorithm().getString();
    }
    
    /**
     * Get the nonce
     * 
     * @return nonce.
     */
    public byte[] getNonce() {
        // Null when there are no extensions or no nonce extension, so absence can be told apart
        // from an empty nonce.
        Extensions exts = response.getTbsResponseData().getResponseExtensions();
        if(exts == null) return null;
        X509Extension ext = exts.getExtension(Extensions.OCSP_NONCE);
        if(ext == null) return null;
        return ext.getValue().getOctets();
    }
    
    /**
     * Get the response list.
     * 
     * @return the response list.
     */
    public ArrayList getResponses() {
        // Each entry of the responses sequence is wrapped in a SingleResponse in encoded order; an
        // empty sequence gives an empty list.
        ArrayList reqList = new ArrayList();
        DEREncodableVector v = response.getTbsResponseData().getResponses();
        
        for(int i = 0; i < v.size(); i++) {
            reqList.add(new SingleResponse(SingleResponseStructure.getInstance(v.get(i))));
        }
        return reqList;
    }
    
    /**
     * Get the signature.
     * 
     * @return the signature.
     */
    public byte[] getSignature() {
        return response.getSignature().getBytes();
    }
    
    /**
     * Get the certificates.
     * 
     * @return the certificates.
     * @throws java.io.IOException
     */
    public ArrayList getCerts() throws IOException {
        DEREncodableVector v = response.getCerts();
        // A missing certs field yields null, while a present but empty one yields an empty list.
        if(v == null) return null;
        ArrayList certList = new ArrayList();
        for(int i = 0; i < v.size(); i++) {
            certList.add(X509Certificate.getInstance(Certificate.getInstance(v.get(i)).getDEREncoded()));
        }
        
        return certList;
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
        
        DEREncodableVector v = response.getCerts();
        // Without embedded certificates no signer can be found, so verification stops before any
        // signature work.
        if(v == null) throw new NotExistSignerCertException("The signer certificate does not exist.");
        boolean bFind = false;
        // For a byName responder the name is set; for byKey the name is null and the key hash
        // decides the match rule in the loop.
        X500Principal reqCertSubjDN = getResponderName();
        byte[] certReqSubjKeyIdentifier = getResponderKeyHash();
        
        for(int i = 0, iSize = v.size(); i < iSize; i++) {
            // signerCert holds the last candidate tried, so after the loop it is meaningful only
            // when bFind is true.
            signerCert = X509Certificate.getInstance(Certificate.getInstance(v.get(i)).getDEREncoded());
            
            // match by responder name if present, otherwise by key hash
            if((reqCertSubjDN != null) ? signerCert.getSubjectDN().equals(reqCertSubjDN) : ByteUtil.equals(signerCert.getSubjectKeyIdentifier(), certReqSubjKeyIdentifier)) {
                // The first certificate whose subject DN equals the responder name, or whose
                // subject key identifier equals the key hash byte for byte, is the signer; later
                // certificates are not examined.
                bFind = true;
                break;
            }
        }
        
        if(!bFind) throw new NotExistSignerCertException("The signer cert does not exist.");
        
        // The algorithm name from the response selects both the Signature instance and the
        // provider that Environment returns for that name.
        Signature jcaSign = Signature.getInstance(getSignatureAlgorithm(), Environment.getJCEProvider(getSignatureAlgorithm()));
        jcaSign.initVerify(signerCert.getPublicKey());
        // The signature is checked over the DER re-encoding of tbsResponseData, so it passes only
        // when that encoding matches the bytes the responder signed.
        jcaSign.update(response.getTbsResponseData().getDEREncoded());
        
        // The method returns normally only when the signature verifies; a false result becomes
        // VerifyException.
        if(!jcaSign.verify(getSignature())) throw new VerifyException("The signature verification is failed.");
    }
}
