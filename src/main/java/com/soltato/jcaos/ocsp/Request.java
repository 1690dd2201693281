package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ocsp.ASN1OCSPRequest;

import java.io.IOException;

/**
 * OCSPRequest 객체를 구현한 클래스
 *
 */
public class Request {
	ASN1OCSPRequest asn1Request;

    /**
     * OCSPRequest 객체를 생성한다.
     *
     * @param asn1Request ASN1OCSPRequest 객체
     */
    public Request(ASN1OCSPRequest asn1Request) {
        this.asn1Request = asn1Request;
    }

    /**
     * OCSPRequest 객체를 생성한다.
     *
     * @param obj 오브젝트 객체
     * @throws IOException
     * @return Request 객체를 반환한다.
     */
    public static Request getInstance(Object obj) throws IOException
    {
        // Accepts raw DER bytes or an ASN1OCSPRequest; any other type, including null, throws
        // IllegalArgumentException.
        if(obj instanceof byte[]) {
        	return new Request((byte[])obj);
        }else if(obj instanceof ASN1OCSPRequest)
        {
            return new Request((ASN1OCSPRequest)obj);
        }
        throw new IllegalArgumentException("unknown object.");
    }

    /**
	 * OCSPRequest 객체를 생성한다.
	 *
	 * @param value Request DER인코딩 값
	 * @throws IOException
	 */
	public Request(byte[] value) throws IOException {
		// Only the first ASN.1 object in the bytes is parsed.
		this(ASN1OCSPRequest.getInstance(new ASN1InputStream(value).readObject()));
	}
    
	public static Request getInstance(byte[] value) throws IOException
	{
		return new Request(value);
	}
    /**
     * 요청의 인증서 정보를 반환한다.
     *
     * @return CertID 객체
     */
    public CertID getReqCert() {
        // Builds a new CertID wrapper on every call.
        return new CertID(this.asn1Request.getReqCert());
    }
}
