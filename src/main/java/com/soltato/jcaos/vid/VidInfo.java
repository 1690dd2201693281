package com.soltato.jcaos.vid;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.n.EncryptedVidInfo;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.x509.X500Principal;

import java.io.IOException;
import java.math.BigInteger;

public class VidInfo
{
    /**
     * Static and shared by every instance in the JVM: read by IdentifyData.
     */
    static public int flag = 0;
    EncryptedVidInfo    data;

    /**
     * 가상 ID 생성 인스턴스
     */
    public VidInfo(EncryptedVidInfo data)
    {
        this.data = data;
    }


    /**
     * 객체 변환
     * @param obj VidInfo, EncryptedVidInfo instance, byte[]
     * @return VidInfo instance
     * @throws IOException 객체 변환 오류시 발생
     */
    public static VidInfo getInstance(Object obj)
            throws IOException
    {
        // byte[] is parsed, an existing VidInfo is returned unchanged, and null or any other type
        // throws IllegalArgumentException.
        if (obj instanceof byte[])
        {
            return new VidInfo((byte[])obj);
        }
        
        if (obj instanceof VidInfo)
        {
            return (VidInfo)obj;
        }
        
        if (obj instanceof EncryptedVidInfo)
        {
            return new VidInfo((EncryptedVidInfo)obj);
        }
        
        throw new IllegalArgumentException("unknown object.");
    }

    
    /**
     * byte to 가상 ID 생성 인스턴스
     * @param encoded 객체 변환
     * @throws IOException 객체 변환 오류시 발생
     */
    public VidInfo(byte[] encoded)
            throws IOException
    {
        this(EncryptedVidInfo.getInstance(new ASN1InputStream(encoded).readObject()));
    }
    
        
    /**
     * byte to 가상 ID 생성 인스턴스
     * @param encoded 객체 변환
     * @return 가상 ID 생성 인스턴스
     * @throws IOException 객체 변환 오류시 발생
     */
    public static VidInfo getInstance(byte[] encoded)
            throws IOException
    {
        return new VidInfo(encoded);
    }

    
    public byte[] getEncoded()
    {
        return data.getDEREncoded();
    }
    
        
    /**
     * 가상 ID 정보의 버전 정보를 반환한다.
     * @return 버전 정보를 반환한다.
     */
    public int getVersion()
    {
        return this.data.getVersion().getValue().intValue();
    }

    
    public String getCommonName()
    {
        // Returns the hash algorithm field of the encoded info.
        return this.data.getHashAlg().getString();
    }
    
    
    public String getOrganization()
    {
        // Returns the VID encryption algorithm field of the encoded info.
        return this.data.getVidEncAlg().getString();
    }

    
    /**
     * 가상 ID 정보를 생성할 때 사용한 인증서의 발급자를 가져온다.
     * @return 발급자
     * @throws ParsingException 생성 인증서 이름 항목에 오류 발생
     * @throws IOException 생성 인증서 이름 항목에 오류 발생
     */
    public X500Principal getPrincipal()
            throws ParsingException, IOException
    {
        // The issuer is re-encoded to DER and parsed again; parse failures surface as
        // ParsingException or IOException.
        return new X500Principal(this.data.getCertId().getIssuer().getDEREncoded());
    }

        
    /**
     * 가상 ID 정보를 생성할 때 사용한 인증서의 일련번호를 가져온다.
     * @return 일련번호
     */
    public BigInteger getSerialNumber()
    {
        return this.data.getCertId().getSerialNumber().getValue();
    }
        
    
    /**
     * 암호화된 가상 ID 값을 가져온다.
     * @return 암호화된 가상 ID
     */
    public byte[] getSignature()
    {
        // Ciphertext produced by VidGenerator.generate with the certificate's public key.
        return this.data.getEncryptedVid().getOctets();
    }
}
