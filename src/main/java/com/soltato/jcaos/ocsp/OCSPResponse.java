/*
 * Wraps a parsed OCSPResponse structure and exposes its status, its DER encoding, the decoded
 * inner response and signature verification. Instances come from an ASN1OCSPResponse or from DER
 * bytes. getResponse unpacks responseBytes into a BasicOCSPResponse, and verify builds on it.
 * Logging is switched on at construction from Logger2.init and gates the log calls in getResponse
 * and getResponseStatus.
 */
package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ocsp.ASN1OCSPResponse;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.exception.NotExistSignerCertException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.VerifyException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

/**
 * OCSPResponse 객체를 구현한 클래스
 *
 */
public class OCSPResponse {
    boolean loggingEnabled = false;
    ASN1OCSPResponse asn1Response;

    /**
     * OCSPResponse 객체를 생성한다.
     *
     * @param asn1Response ASN1OCSPResponse 객체
     */
    public OCSPResponse(ASN1OCSPResponse asn1Response) {
        this.asn1Response = asn1Response;

        loggingEnabled = Logger2.init();
    }

    public static OCSPResponse getInstance(Object obj)
    {
        // An existing wrapper is returned as is; a byte[] whose static type is Object lands here
        // and throws, because only the byte[] overload parses bytes.
        if(obj instanceof OCSPResponse)       return (OCSPResponse)obj;
			else if(obj instanceof ASN1OCSPResponse)
			{
				return new OCSPResponse((ASN1OCSPResponse)obj);
			}
			throw new IllegalArgumentException("unknown object.");
	}

	/**
	 * OCSPResponse 객체를 생성한다.
	 *
	 * @param value OCSPResponse DER인코딩된 값
	 * @throws IOException
	 */
	public OCSPResponse(byte[] value) throws IOException {
		// Parses only the first ASN.1 object read from the bytes.
		this(ASN1OCSPResponse.getInstance(new ASN1InputStream(value).readObject()));
        
        loggingEnabled = Logger2.init();
	}
    
	public static OCSPResponse getInstance(byte[] value) throws IOException
	{
		return new OCSPResponse(value);
	}
	
	/**
	 * OCSPResponse의 DER인코딩값을 반환한다.
	 *
	 * @return OCSPResponse DER인코딩값
	 */
	public byte[] getEncoded() {
		return this.asn1Response.getDEREncoded();
	}

	/**
	 * ASN1OCSPResponse 객체를 반환한다.
	 *
	 * @return ASN1OCSPResponse 객체
	 */
	public ASN1OCSPResponse getASN1Response() {
		return this.asn1Response;
	}

	/**
	 * ResponseBytes의 response 필드를 반환한다.
	 * 서명이 있는 경우는 BasicOCSPResponse 객체를 반환한다.
	 *
	 * @return 레스폰스 객체
     * @throws com.soltato.jcaos.exception.ParsingException
     * @throws IOException
	 */
	public OCSPResponseStructure getResponse() throws ParsingException, IOException
	{
		OCSPResponseStructure response = null;
		// A response without responseBytes, such as a status-only reply, yields null rather than
		// an exception.
		if(this.asn1Response.getResponseBytes() == null)    return null;

		// The inner response is carried as the octets of an OCTET STRING and is decoded below
		// according to responseType.
		byte[] data = this.asn1Response.getResponseBytes().getResponse().getOctets();

        if(loggingEnabled)
        {
            Logger2.logStart((Object) this.getClass(), "getResponse");
            Logger2.logBytes(Logger2.infoLevel, this.getClass(), "getResponse", "(OUT) Response", data);
            Logger2.logFinish(this.getClass(), "getResponse");
        }
		
		// Only the basic response type is decoded; any other type OID raises ParsingException.
		if(this.asn1Response.getResponseBytes().getResponseType().equals(X509ObjectIdentifiers.id_pkix_ocsp_basic))
		{
			response = new BasicOCSPResponse(data);
		}
		else
		{
			throw new ParsingException("Unknown respponseType.");
		}

		return response;
	}

	/**
	 * ResponseStatus를 반환한다.
	 *
	 * @return ResponseStatus 값
	 */
	public int getResponseStatus() {

        if(loggingEnabled)
        {
            Logger2.logStart((Object) this.getClass(), "getResponseStatus");
            Logger2.logText(Logger2.infoLevel, this.getClass(), "getResponseStatus", "(OUT) ResponseStatus", Integer.toString(this.asn1Response.getResponseStatus().getValue().intValue()));
            Logger2.logFinish(this.getClass(), "getResponseStatus");
        }

        // Returns the OCSP responseStatus enumeration value, where 0 means successful.
        return this.asn1Response.getResponseStatus().getValue().intValue();
    }

    /**
	 * 응답서명을 검증한다.
	 *
     * @throws com.soltato.jcaos.exception.NotExistSignerCertException
     * @throws com.soltato.jcaos.exception.ParsingException
     * @throws com.soltato.jcaos.exception.VerifyException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidKeyException
     * @throws SignatureException
     * @throws InvalidKeySpecException
	 */
	public void verify() 
	throws NotExistSignerCertException, ParsingException, VerifyException, IOException, InvalidKeyException, 
		NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException
	{
		// A null response leaves nothing to check, so verify returns without error; an unknown
		// response type fails inside getResponse.
		OCSPResponseStructure response = this.getResponse();
		
		if(response instanceof BasicOCSPResponse)
		{
			((BasicOCSPResponse)response).verify();
		}
	}
}
