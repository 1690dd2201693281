/*
 * Builds and signs an OCSP BasicOCSPResponse from per-certificate responses collected on one
 * generator instance. Callers add SingleResponse entries and may set producedAt and a nonce, then
 * call generate with the signing certificate, its private key and a hash name. generate names the
 * responder by the certificate's subject name or by its key identifier, wraps responses, time and
 * the optional nonce extension into ResponseData, and signs that data's DER encoding. The result
 * bundles the data, the algorithm identifier, the signature and the signing certificate.
 */
package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ocsp.ASN1BasicOCSPResponse;
import com.soltato.jcaos.asn1.ocsp.ASN1ResponderID;
import com.soltato.jcaos.asn1.ocsp.ASN1ResponseData;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Calendar;
import java.util.Date;

/**
 * BasicOCSPResponse 객체를 생성하는 클래스
 *
 */
public class BasicOCSPResponseGenerator {
    /**
     * Responses accumulate in addResponse order and are never cleared, so a reused generator keeps
     * every earlier entry.
     */
    ASN1EncodableVector responses = new ASN1EncodableVector();
    Date producedAt;
    byte[] nonce = null;
    int responderType = BY_NAME;

    /**
     * 응답자의 식별방법 중 이름으로 식별
     */
    public static final int BY_NAME = 0;
    /**
     * 응답자의 식별방법 중 키 식별자로 식별
     */
    public static final int BY_KEY = 1;

    /**
     * BasicOCSPResponseGenerator 객체를 생성한다.
     */
    public BasicOCSPResponseGenerator() {
        this.responderType = BY_NAME;
    }

    /**
     * BasicOCSPResponseGenerator 객체를 생성한다.
     *
     * @param by 응답자의 식별방법 (BY_NAME, BY_KEY)
     */
    public BasicOCSPResponseGenerator(int by) {
        // The value is not checked; any value other than BY_NAME leads generate to identify the
        // responder by key identifier.
        this.responderType = by;
    }

    /**
     * 응답정보를 추가한다.
     *
     * @param response SingleResponse 객체
     */
    public void addResponse(SingleResponse response) {
        this.responses.add(response.getASN1SingleResponse());
    }

    /**
     * 응답 생성 시간을 설정한다.
     *
     * @param date 응답 생성 시간
     */
    public void setProducedAt(Date date) {
        this.producedAt = date;
    }

    /**
     * Nonce 식별자를 설정한다.
     *
     * @param nonce Nonce 식별자
     */
    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    /**
     * BasicOCSPResponse 객체를 생성한다.
     *
     * @param caCert 서명인증서
     * @param privateKey 개인키
     * @param algorithm 해쉬 알고리즘
     * @return 생성된 BasicOCSPResponse 객체
     * @throws ParsingException
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     */
    public BasicOCSPResponse generate(X509Certificate caCert, PKCS8PrivateKeyInfo privateKey, String algorithm)
            throws ParsingException, IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, SignatureException {
		boolean debugEnabled = SingleResponse.debugEnabled;
        ASN1ResponderID responserID = null;

        if(this.responderType == BY_NAME) {
            // Re-parses the subject DN's encoding so the responder name is built from the
            // certificate's own DER.
            RDNSequence issuerName = RDNSequence.getInstance(new ASN1InputStream(caCert.getSubjectDN().getEncoded()).readObject());
            responserID = new ASN1ResponderID(new Name(issuerName));
        }
        else {
            responserID = new ASN1ResponderID(caCert.getSubjectKeyIdentifier());
        }

        // The default time is written back to the field, so later generate calls on this instance
        // reuse the same producedAt.
        if(this.producedAt == null) {
            this.producedAt = Calendar.getInstance().getTime();
        }

        ASN1EncodableVector extensions = new ASN1EncodableVector();
        // The nonce becomes a non-critical extension; without a nonce an empty Extensions is still
        // passed.
        if(this.nonce != null) {
            X509Extension extNonce = new X509Extension(X509ObjectIdentifiers.id_pkix_ocsp_nonce, false, this.nonce);
            extensions.add(extNonce);
        }

        ASN1ResponseData tbsResponseData = new ASN1ResponseData(responserID, this.producedAt, this.responses, new Extensions(extensions));

        // Joins the hash name and the key algorithm, e.g. "SHA256" with an RSA key gives
        // "SHA256withRSA"; the same string later yields the algorithm identifier, so the declared
        // and used algorithms agree.
        String signAlg = algorithm + "with" + privateKey.getPrivateKey().getAlgorithm();
		PrivateKey priKey = privateKey.getPrivateKey();
		Signature signer = null;
        
		// Keys whose string form contains any of three markers get a Signature chosen by algorithm
		// name only, leaving provider selection to the platform when the key is supplied.
		if(priKey.toString().toLowerCase().indexOf("pkcs11") != -1 || priKey.toString().toLowerCase().indexOf("androidkeystore") != -1 ||
                priKey.toString().toLowerCase().indexOf("lunakey") != -1)
            signer = Signature.getInstance(signAlg);
        else {
            String providerName = null;
            // One further marker maps to a fixed provider name; every other key uses the provider
            // the environment registers for signAlg.
            if(priKey.toString().toLowerCase().indexOf("magictoken") != -1)
           	{
           		providerName = "MagicToken";
           	}else{
           		providerName = Environment.getJCEProvider(signAlg);
           	}
            signer = Signature.getInstance(signAlg, providerName);
		}
        

        signer.initSign(priKey);
        // The signature covers exactly the DER of tbsResponseData, so the data must be complete
        // before this call.
        signer.update(tbsResponseData.getDEREncoded());
        byte[] sign = signer.sign();

        AlgorithmIdentifier signatureAlgorithm = AlgorithmIdentifier.getInstance(signAlg);

        ASN1EncodableVector certs = new ASN1EncodableVector();
        // Embeds the signer's certificate so a verifier can take the public key from the response
        // itself.
        certs.add(Certificate.getInstance(new ASN1InputStream(caCert.getEncoded()).readObject()));

        BasicOCSPResponse basicResponse = BasicOCSPResponse.getInstance(new ASN1BasicOCSPResponse(tbsResponseData, signatureAlgorithm, sign, certs));
        
        if(debugEnabled)		ASN1Encodable.debugFlag = !ASN1Encodable.debugFlag;
        
		return basicResponse;
    }
}
