package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ocsp.ASN1SingleResponse;
import com.soltato.jcaos.exception.ParsingException;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 * SingleResponse 객체를 구현한 클래스
 *
 */
public class SingleResponse {
    ASN1SingleResponse asn1SingleResponse;
    
	/**
	 * A shared static flag read by BasicOCSPResponseGenerator.generate; changing it affects every
	 * generator.
	 */
	public static boolean debugEnabled = false;
    
    /**
     * SingleResponse 객체를 생성한다.
     *
     * @param asn1SingleResponse ASN1SingleResponse 객체
     */
    public SingleResponse(ASN1SingleResponse asn1SingleResponse) {
        this.asn1SingleResponse = asn1SingleResponse;
    }
    
    public ASN1SingleResponse getASN1SingleResponse() {
		return this.asn1SingleResponse;
    }

	/**
	 * SingleResponse 객체를 생성한다.
	 *
	 * @param value SingleResponse DER인코딩 값
	 * @throws IOException
	 */
	public SingleResponse(byte[] value) throws IOException {
		this(ASN1SingleResponse.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * Handles byte[], an existing SingleResponse returned as is, or an ASN1SingleResponse;
	 * anything else, including null, throws IllegalArgumentException.
	 */
	public static SingleResponse getInstance(Object value) throws IOException
	{
		if(value instanceof byte[])	return new SingleResponse((byte[])value);
		else if(value instanceof SingleResponse)
		{
			return (SingleResponse)value;
		}
		else if(value instanceof ASN1SingleResponse)
		{
			return new SingleResponse((ASN1SingleResponse)value);
		}
		throw new IllegalArgumentException("unknown object.");
	}
	
	public static SingleResponse getInstance(byte[] value) throws IOException
	{
		return new SingleResponse(value);
	}
	
	/**
     * SingleResponse의 DER인코딩값을 반환한다.
     *
     * @return SingleResponse DER인코딩값
     */
    public byte[] getEncoded() {
        return this.asn1SingleResponse.getDEREncoded();
    }

    /**
     * 인증서 유효성을 반환한다.
     *
     * @return 인증서유효성 코드
     */
    public int getCertStatusCode() {
        return CertStatus.getInstance(this.asn1SingleResponse.getCertStatus()).getStatus();
    }

    /**
     * 인증서의 폐기시간을 반환한다.
     *
     * @return 폐기시간
     * @throws ParsingException
     * @throws ParseException
     */
    public Date getRevocationTime2() throws ParsingException, ParseException {
        // Status type 1 marks a revoked status, matching SingleResponseBuilder.STATUS_REVOKED; for
        // any other status there is no RevokedInfo to read, so this throws.
        if(this.asn1SingleResponse.getCertStatus().getStatusType() != 1) {
            throw new ParsingException("The certificate is not revoked.");
        }

        return CertStatus.getInstance(this.asn1SingleResponse.getCertStatus()).getRevokedInfo().getRevocationTime();
    }

    /**
     * 인증서의 폐기사유를 반환한다.
     *
     * @return 폐기사유 코드
     * @throws ParsingException
     */
    public int getRevocationReason2() throws ParsingException {
        // Same guard as getRevocationTime2; the returned reason can still be -1 when the revoked
        // entry omits it.
        if(this.asn1SingleResponse.getCertStatus().getStatusType() != 1) {
            throw new ParsingException("The certificate is not revoked.");
        }

        return CertStatus.getInstance(this.asn1SingleResponse.getCertStatus()).getRevokedInfo().getRevocationReason();
    }

    /**
     * 현재 응답 시간을 반환한다.
     *
     * @return  응답생성 시간
     * @throws ParseException
     */
    public Date getThisUpdate() throws ParseException {
        return this.asn1SingleResponse.getThisUpdate().getDate();
    }

    /**
     * 다음 응답 예정 시간을 반환한다.
     *
     * @return  응답예정 시간
     * @throws ParseException
     */
    public Date getNextUpdate() throws ParseException {
        // nextUpdate is optional, so null means none was given.
        if(this.asn1SingleResponse.getNextUpdate() == null)   return null;
        return this.asn1SingleResponse.getNextUpdate().getDate();
    }

    /**
     * 인증서 식별정보를 얻는다.
     *
     * @return CertID클래스의 객체
     */
    public CertID getCertID() {
        return new CertID(this.asn1SingleResponse.getCertID());
    }

    /**
     * 인증서 유효성 객체를 얻는다.
     *
     * @return CertStatus클래스의 객체
     */
    public CertStatus getCertStat() {
        return CertStatus.getInstance(this.asn1SingleResponse.getCertStatus());
    }
}
