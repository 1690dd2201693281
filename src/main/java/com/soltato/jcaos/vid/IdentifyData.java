package com.soltato.jcaos.vid;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.x509.AttributeTypeAndValue;

import java.io.IOException;

/**
 * 실명 정보를 생성하고 가져오는 클래스.
 */
public class IdentifyData
{
    /**
     * Parsed ASN.1 form; every getter reads from it.
     */
    com.soltato.jcaos.asn1.n.IdentifyData content;


    /**
     * 실명 정보 인스턴스를 생성한다.
     * @param content IdentifyData 실명 정보 ASN.1 객체
     */
    public IdentifyData(com.soltato.jcaos.asn1.n.IdentifyData content)
    {
        this.content = content;
    }


    /**
     * 객체를 파싱해서 IdentifyData 실명 정보를 생성한다.
     * @param obj 파싱할 정보
     * @return IdentifyData 실명 정보
     * @throws IOException byte[]를 ASN.1 객체로 파싱하는 도중 오류 발생
     */
    public static IdentifyData getInstance(Object obj)
            throws IOException
    {
        // Accepts encoded bytes, an existing instance (returned as is) or the ASN.1 object;
        // anything else, null included, throws IllegalArgumentException.
        if (obj instanceof byte[])
        {
            return new IdentifyData((byte[])obj);
        } else if (obj instanceof IdentifyData) {
            return (IdentifyData)obj;
        } else if (obj instanceof com.soltato.jcaos.asn1.n.IdentifyData) {
            return new IdentifyData((com.soltato.jcaos.asn1.n.IdentifyData)obj);
        }

        throw new IllegalArgumentException("unknown object.");
    }

    /**
     * 실명 정보 인스턴스를 생성한다.
     * @param encEcd byte[] to IdentifyData 실명 정보
     * @throws IOException byte[]를 ASN.1 객체로 파싱하는 도중 오류 발생
     */
    public IdentifyData(byte[] encEcd)
            throws IOException
    {
        // Only the first ASN.1 object in the bytes is read.
        this(com.soltato.jcaos.asn1.n.IdentifyData.getInstance(new ASN1InputStream(encEcd).readObject()));
    }


    /**
     * 객체를 파싱해서 IdentifyData 실명 정보를 생성한다.
     * @param encEcd byte[] to IdentifyData
     * @return IdentifyData
     * @throws IOException byte[]를 ASN.1 객체로 파싱하는 도중 오류 발생
     */
    public static IdentifyData getInstance(byte[] encEcd)
            throws IOException
    {
        return new IdentifyData(encEcd);
    }


    /**
     * 실명 정보 확장필드 값을 가져온다.
     * @param arcStr 상위 노드가 포함된 확장 필드의 아크 문자열
     * @return 요청한 확장 필드가 없으면 null, 있으면 필드 값을 반환한다.
     */
    public Object findAttribute(String arcStr)
    {
        int flag = VidInfo.flag;
        // The extras field is optional; when it is absent every attribute lookup returns null.
        ASN1Sequence    attrs = content.getExtras();

        if (attrs == null)
        {
            return null;
        }

        for (int i = 0; i < attrs.size(); i++)
        {
            AttributeTypeAndValue   attr = AttributeTypeAndValue.getInstance(attrs.getObjectAt(i));
            // Compares the dotted OID string exactly; when an OID repeats, the first entry wins.
            if (attr.getType().getId().equals(arcStr)) {
                return attr.getValue();
            }
            if (flag != 0) break;
        }

        return null;
    }


    /**
     * 실명 정보 인코딩 값을 반환한다.
     * @return byte[]
     */
    public byte[] getEncoded()
    {
        return this.content.getDEREncoded();
    }


    /**
     * ID NUMBER를 해쉬한 값을 가져온다.
     * @return IDNInfo
     */
    public Object getHashedIDNInfo()
    {
        // Returns the raw attribute value, or null when the attribute is not present.
        return findAttribute("1.2.410.200032.2.4.1");
    }


    /**
     * 실명을 가져온다.
     * @return 실명
     */
    public String getRealName()
    {
        return this.content.getText().getString();
    }


    /**
     * 가상 ID를 가져온다.
     * @return vid
     */
    public Object getVid()
    {
        // Returns the raw attribute value, or null when the attribute is not present.
        return findAttribute("1.2.410.200004.10.1.1.1");
    }
}
