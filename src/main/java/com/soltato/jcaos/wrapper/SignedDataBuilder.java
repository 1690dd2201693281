/*
 * Builds a signed-envelope request from a label, a signer certificate and a ContentInfo set
 * through setters, then signs it. sign calls buildRequest, which draws a fresh 20-byte random
 * nonce, wraps the values in a SignedEnvelopeStructure with version 1, and returns it as a
 * SignedEnvelope. sign then passes that envelope's DER bytes as content to a SignedDataGenerator.
 * The setters must run before sign or buildRequest for their values to be included; unset values
 * go in as null, or as the empty string for the label. buildRequest also updates the shared
 * ResponseStatus.checkCounter when ASN1Encodable.checkFlag is set.
 */
package com.soltato.jcaos.wrapper;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.cms.SignedData;
import com.soltato.jcaos.cms.SignedDataGenerator;
import com.soltato.jcaos.exception.AlreadyExistSignerException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.UseOrderException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SignedDataBuilder {

	public SignedDataBuilder() { }

	/**
     * ASN.1 : 서명데이터(ContentInfo)
     */
    com.soltato.jcaos.asn1.cms.ContentInfo signedData;

    /**
     * ASN.1 : 서명자 인증서
     */
    Certificate signerCertificate;

    /**
     * ASN.1 : nonce(optional)
     */
    byte[] nonce = null;

    /**
     * ASN.1 : 부가정보
     */
    String label = "";

    /**
     * 클라이언트 인증서로 서명
     *
     * @param signerCert 서명용 인증서
     * @param spriKey 인증서의 개인키
     * @param provider 암호화 공급자
     * @return 서명데이터
     * @throws AlreadyExistSignerException
     * @throws ParsingException
     * @throws UseOrderException
     * @throws IOException
     * @throws CloneNotSupportedException
     * @throws InvalidKeyException
     */
	public SignedData sign(X509Certificate signerCert, PKCS8PrivateKeyInfo spriKey,
	        String provider) throws AlreadyExistSignerException, ParsingException,
	        UseOrderException, IOException, CloneNotSupportedException,
	        InvalidKeyException, NoSuchAlgorithmException,
	        NoSuchProviderException, SignatureException, InvalidKeySpecException,
	        BadPaddingException, IllegalBlockSizeException,
	        NoSuchPaddingException {
	    // The generator is created with "PKCS7", and its content is the request encoding produced
	    // just below.
	    SignedDataGenerator signedDataGen = new SignedDataGenerator("PKCS7");
	    signedDataGen.setContent(buildRequest().getEncodedBytes());
	    signedDataGen.setSignedAttribute(2);

	    // provider selects the provider used for signing; because each call builds a new request
	    // with a new nonce, two calls sign different content.
	    return signedDataGen.generate(signerCert, spriKey, provider);
	}

	/**
     * 새 nonce로 요청 메시지를 생성하여 반환
     *
     * @return 요청 메시지
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public SignedEnvelope buildRequest() throws IOException, NoSuchAlgorithmException, NoSuchProviderException {
    	// The counter is read before the envelope is built, and the update below writes back that
    	// value plus one.
    	int counter = ResponseStatus.checkCounter;
        // Replaces any earlier nonce, so after each call the field holds the most recent one.
        nonce = new byte[20];
        // The SHA1PRNG instance is taken from the provider that Environment.getJCEProvider returns
        // for that name; a provider without it raises NoSuchAlgorithmException or
        // NoSuchProviderException.
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG",
                Environment.getJCEProvider("SHA1PRNG"));
        random.nextBytes(nonce);

        // The version is fixed at 1, and the arguments follow the order version, nonce, label,
        // signer certificate, content.
        SignedEnvelope wrappedEnvelope = SignedEnvelope.fromObject(new com.soltato.jcaos.asn1.message.SignedEnvelopeStructure(
        		1, nonce, label, signerCertificate, signedData));

        // When checkFlag is false, this block is skipped and the counter stays unchanged.
        if (ASN1Encodable.checkFlag) {
        	// Increments the process-wide ResponseStatus.checkCounter by one.
        	counter++;
        	ResponseStatus.checkCounter = counter;
        }
        return wrappedEnvelope;
    }

    public void setSignedData(SignedData sd) throws IOException {
    	// Converts the SignedData to an ASN.1 ContentInfo by decoding its encoding; malformed
    	// bytes raise IOException.
    	this.signedData = com.soltato.jcaos.asn1.cms.ContentInfo.getInstance(
    			new ASN1InputStream(sd.getEncoded()).readObject());
    }

    public void setCertificate(X509Certificate cert) throws IOException {
    	// Converts the certificate to its ASN.1 form by decoding its encoding; malformed bytes
    	// raise IOException.
    	this.signerCertificate = Certificate.getInstance(
    			new ASN1InputStream(cert.getEncoded()).readObject());
    }
    /**
     * 부가정보를 설정
     *
     * @param label 부가정보
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
