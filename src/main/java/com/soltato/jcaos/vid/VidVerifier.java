package com.soltato.jcaos.vid;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.n.HashContent;
import com.soltato.jcaos.asn1.n.VID;
import com.soltato.jcaos.exception.IdentifyException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * VID 검증 클래스
 */
public class VidVerifier
{
    /**
     * Set once from Logger2.init() and only decides whether inputs are logged.
     */
    boolean debug = false;
    VID                 info;

    /**
     * 가상 ID 검증 클래스
     * @param info 가상 ID 검증 정보
     */
    public VidVerifier(VID info)
    {
        this.debug = Logger2.init();
        this.info = info;
    }


    /**
     * 객체를 변환한다.
     * @param obj VID
     * @return VidVerifier
     * @throws IOException 객체 변환 실패시 발생
     */
    public static VidVerifier getInstance(Object obj)
            throws IOException
    {
        // Bytes and DER sequences are parsed into a VID; null or any other type throws
        // IllegalArgumentException.
        if (obj instanceof byte[])
        {
            return new VidVerifier((byte[])obj);
        }
        
        if (obj instanceof VID)
        {
            return new VidVerifier((VID)obj);
        }

        if (obj instanceof DERSequence)
        {
            return new VidVerifier(VID.getInstance((DERSequence)obj));
        }
        
        throw new IllegalArgumentException("unknown object.");
    }

    
    /**
     * 사용한 해시 알고리즘 정보를 가져온다.
     * @return 해시 알고리즘 정보
     */
    public String getName()
    {
        return this.info.getAlgorithm().getString();
    }


    /**
     * 바이트를 객체로 변환한다.
     * @param encoded VidVerifier
     * @throws IOException 객체 변환 실패시 발생
     */
    public VidVerifier(byte[] encoded)
            throws IOException
    {
        // Only the first ASN.1 object in the bytes is read.
        this(VID.getInstance(new ASN1InputStream(encoded).readObject()));
    }


    /**
     * 바이트를 객체로 변환한다.
     * @param encoded VidVerifier
     * @return VIDInfo를 생성한다.
     * @throws IOException 객체 변환 실패시 발생
     */
    public static VidVerifier getInstance(byte[] encoded)
            throws IOException
    {
        return new VidVerifier(encoded);
    }
    
    
    /**
     * 실명을 해시처리한 값을 비교한다.
     * @param hashed 실명 해시 값
     * @throws IdentifyException 비교 결과가 일치 하지 않음
     * @throws NoSuchProviderException 해시 알고리즘 생성 실패시 발생
     * @throws NoSuchAlgorithmException 해시 알고리즘 생성 실패시 발생
     */
    public void verifyHash(byte[] hashed)
            throws IdentifyException, NoSuchAlgorithmException, NoSuchProviderException
    {
        MessageDigest       digest;

        // Writes the incoming hash bytes to the log when debug logging is enabled.
        if (this.debug) Logger2.logBytes(Logger2.infoLevel, this.getClass(), "checkVirtualID", "(IN) hashOfIDN_R", hashed);

        // The hash algorithm comes from the VID itself, so verification follows whatever algorithm
        // the generator recorded.
        digest = MessageDigest.getInstance(this.info.getAlgorithm().getString(),
                Environment.getJCEProvider(this.info.getAlgorithm().getString()));
        // Applies only the outer hash: the argument must be the inner digest H(DER(idn, nonce)),
        // not the raw IDN.
        if (! MessageDigest.isEqual(this.info.getValue().getOctets(), digest.digest(hashed)))
        {
            throw new IdentifyException("Identify user is failed.");
        }
    }
    
    
    /**
     * 사용자 정보와 nonce를 가지고 VID를 검증한다.
     * @param userName 사용자 정보
     * @param nonce nonce 값
     * @throws IdentifyException 비교 결과가 일치 하지 않음
     * @throws NoSuchProviderException 해시 알고리즘 생성 실패시 발생
     * @throws NoSuchAlgorithmException 해시 알고리즘 생성 실패시 발생
     */
    public void verify(String userName, byte[] nonce)
            throws IdentifyException, NoSuchAlgorithmException, NoSuchProviderException
    {
        // String-to-bytes uses the platform default charset, like VidGenerator.setIdn.
        verify(userName.getBytes(), nonce);
    }

    
    /**
     * 사용자 정보와 nonce를 가지고 VID를 검증한다.
     * @param drn 사용자 정보
     * @param nonce nonce 값
     * @throws IdentifyException 비교 결과가 일치 하지 않음
     * @throws NoSuchProviderException 해시 알고리즘 생성 실패시 발생
     * @throws NoSuchAlgorithmException 해시 알고리즘 생성 실패시 발생
     */
    public void verify(byte[] drn, byte[] nonce)
            throws IdentifyException, NoSuchAlgorithmException, NoSuchProviderException
    {
        MessageDigest       digest;
        byte                hashed[];

        digest = MessageDigest.getInstance(this.info.getAlgorithm().getString(),
                Environment.getJCEProvider(this.info.getAlgorithm().getString()));

        HashContent hashContent = new HashContent(drn, nonce);

        // The DER encoding must match the one HashContent produced in VidGenerator, or the digests
        // differ.
        hashed = digest.digest(hashContent.getDEREncoded());
        // digest() resets the MessageDigest, so the same instance computes the outer hash; isEqual
        // fails on any length or byte difference.
        if (! MessageDigest.isEqual(this.info.getValue().getOctets(), digest.digest(hashed)))
        {
            throw new IdentifyException("Identify user is failed.");
        }
    }
    
    
    /**
     * VID 검증 정보 인코딩 값을 가져온다.
     * @return Value of byte[] to VidVerifier
     */
    public byte[] getEncoded()
    {
        return this.info.getDEREncoded();
    }

    
    /**
     * hash 값을 가져오는 메소드.
     */
    public byte[] getHash()
    {
        // Returns the stored outer digest, not the inner one that verifyHash takes.
        return this.info.getValue().getOctets();
    }
}
