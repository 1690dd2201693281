package com.soltato.jcaos.ocsp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ocsp.ASN1RevokedInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 * OCSP의 RevokedInfo 객체를 구현한 클래스
 *
 */
public class RevokedInfo {
    ASN1RevokedInfo asn1RevokedInfo;

    /**
     * RevokedInfo 객체를 생성한다.
     *
     * @param asn1RevokedInfo ASN1RevokedInfo 객체
     */
    public RevokedInfo(ASN1RevokedInfo asn1RevokedInfo) {
        this.asn1RevokedInfo = asn1RevokedInfo;
    }

    /**
     * RevokedInfo 객체를 생성한다.
     *
     * @param obj 오브젝트 객체
     * @return RevokedInfo 객체를 반환한다.
     */
    public static RevokedInfo getInstance(Object obj)
    {
        // Only ASN1RevokedInfo is accepted; byte arrays must go through getInstance(byte[]), and
        // anything else throws IllegalArgumentException.
        if(obj instanceof ASN1RevokedInfo)
        {
            return new RevokedInfo((ASN1RevokedInfo)obj);
        }
        throw new IllegalArgumentException("unknown object.");
    }
	
	/**
	 * RevokedInfo 객체를 생성한다.
	 *
	 * @param value RevokedInfo DER인코딩 값
	 * @throws IOException
	 */
	public RevokedInfo(byte[] value) throws IOException {
		// Parses just the first ASN.1 object from the given bytes.
		this(ASN1RevokedInfo.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	public static RevokedInfo getInstance(byte[] value) throws IOException
	{
		return new RevokedInfo(value);
	}
	
    /**
     * RevokedInfo의 DER인코딩값을 반환한다.
     *
     * @return RevokedInfo DER인코딩값
     */
    public byte[] getEncoded() {
        return this.asn1RevokedInfo.getDEREncoded();
    }

    /**
     * 폐기 사유를 반환한다.
     *
     * @return 폐기사유
     */
    public int getRevocationReason() {
        // An absent reason is reported as -1, which no REASON_ constant uses, so callers can tell
        // "not given" apart from REASON_UNSPECIFIED (0).
        if(this.asn1RevokedInfo.getRevocationReason() == null)
            return -1;
        return this.asn1RevokedInfo.getRevocationReason().getValue().intValue();
    }

    /**
     * 폐기 시간을 반환한다.
     *
     * @return 폐기시간
     * @throws ParseException
     */
    public Date getRevocationTime() throws ParseException {
        return this.asn1RevokedInfo.getRevocationTime().getDate();
    }
}
