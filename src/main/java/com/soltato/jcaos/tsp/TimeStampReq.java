/*
 * Gives a read-only view over a parsed ASN1TimeStampReq: its version, message imprint, optional
 * policy, nonce, extensions and certificate-request flag. TSTInfoGenerator draws the hash and
 * nonce from it, and TimeStampResp.verify checks a response against it. Absent optional fields
 * come back as null, or as 0 for the extension count.
 */
package com.soltato.jcaos.tsp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.api.ASN1TimeStampReq;

import java.io.IOException;
import java.math.BigInteger;

/**
 * TimeStampReq<br>
 * 시간확인요청 객체
 *
 */
public class TimeStampReq {

    /**
     * Static and public, and read by TSTInfo.getAccuracy, TSTInfoGenerator.generate and
     * TimeStampResp.verify, so one value is shared across all of them.
     */
    public static boolean debug=false;

    ASN1TimeStampReq request;


    public TimeStampReq(ASN1TimeStampReq en)
    {
        request=en;
    }

    /**
     * Same dispatch as TSTInfo.getInstance: bytes are parsed, an existing TimeStampReq is returned
     * as is, and an ASN1TimeStampReq is wrapped. Anything else, null included, raises
     * IllegalArgumentException.
     */
    public static TimeStampReq getInstance(Object obj) throws IOException
    {
        if(obj instanceof byte[])
            return new TimeStampReq((byte[])obj);
        else if(obj instanceof TimeStampReq)
            return (TimeStampReq)obj;
        else if(!(obj instanceof ASN1TimeStampReq))
            throw new IllegalArgumentException("unknown object.");
        else
            return new TimeStampReq((ASN1TimeStampReq)obj);
    }

    public TimeStampReq(byte[] der) throws IOException {
        this(ASN1TimeStampReq.getInstance(new ASN1InputStream(der).readObject()));
    }

    public static TimeStampReq getInstance(byte[] der) throws IOException
    {
        return new TimeStampReq(der);
    }

    /**
     * req의 버전을 리턴한다.<br>
     * 현재 rfc에서는 1만 가능하다.
     */
    public int getVersion()
    {
        return request.getVersion().getValue().intValue();
    }

    /**
     * req의 TSP정책 OID를 리턴한다.<br>
     * <b>만일 없는 경우에는 null을 리턴한다.</b>
     */
    public String getPolicy()
    {
        if(request.getReqPolicy()==null)
            return null;

        return request.getReqPolicy().getId();
    }

    /**
     * 약속체를 리턴한다.
     */
    public BigInteger getNonce()
    {
        // TimeStampResp.verify calls equals on this result, so it needs a request that carries a
        // nonce.
        if(request.getNonce()==null)
            return null;

        return request.getNonce().getValue();
    }

    /**
     * 확인서 발급요청값 즉 timeStampToken에 인증서를 포함할지의 여부를 리턴한다.
     */
    public boolean getCertReq()
    {
        // This flag decides whether TSTInfoGenerator.generate insists on a TSA name.
        return request.getCertReq().isTrue();
    }

    /**
     * 인스턴스 자신의 값을 리턴한다.
     */
    public byte[] getEncoded()
    {
        return request.getDEREncoded();
    }

    /**
     * 확장필드 중 pos에 해당하는 OID를 리턴한다.
     * @param pos
     */
    public String getExtnOid(int pos)
    {
        if(request.getExtensions()==null)
            return null;

        // pos goes directly to getExtensionAt; getExtnSize gives the count.
        return request.getExtensions().getExtensionAt(pos).getExtnId().getId();
    }

    /**
     * 확장필드의 사이즈
     */
    public int getExtnSize()
    {
        if(request.getExtensions()==null)
            return 0;

        return request.getExtensions().size();
    }

    /**
     * 확장필드 중 oid에 해당하는 값을 리턴한다.
     * @param oid
     * @return 확장필드가 없으면 null리턴
     */
    public byte[] getExtnValue(String oid)
    {
        if(request.getExtensions()==null)
            return null;

        if(request.getExtensions().getExtension(new DERObjectIdentifier(oid))==null)
            return null;

        // Looks the extension up by OID and returns the bytes inside its extnValue.
        return request.getExtensions().getExtension(new DERObjectIdentifier(oid)).getExtnValue().getOctets();

    }

    /**
     * 해쉬명을 리턴한다.
     */
    public String getHashAlgorithm()
    {
        // This name string is compared by equals with TSTInfo.getHashAlgorithm during
        // verification.
        return request.getMessageImprint().getHashAlgorithm().getString();
    }

    /**
     * 해쉬값을 리턴한다.
     */
    public byte[] getHashedMessage()
    {
        return request.getMessageImprint().getHashedMessage().getOctets();
    }

}
