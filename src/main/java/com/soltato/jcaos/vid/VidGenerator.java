/*
 * Builds an encrypted virtual-ID record for an identity number bound to a certificate. generate
 * draws a fresh 20-byte nonce and double-hashes the identity number with it, or uses the bare
 * nonce for the literal CROSS_CERT. It then encrypts the DER result with the certificate's public
 * key and wraps it in a VidInfo with the algorithms and the certificate issuer and serial. Set the
 * identity number before generate, and keep the nonce from getNonce, because VidVerifier.verify
 * needs both.
 */
package com.soltato.jcaos.vid;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.n.EncryptedContent;
import com.soltato.jcaos.asn1.n.EncryptedVidInfo;
import com.soltato.jcaos.asn1.n.HashContent;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.n.VID;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.crypto.codec.ByteUtil2;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * VID 생성 클래스
 */
public class VidGenerator
{
    /**
     * Replaced on each generate call and null until the first one.
     */
    byte[]          nonce;
    byte[]          idn;
    String          hashAlgorithm;
    X509Certificate certificate;
    

    /**
     * IDN 정보를 저장.
     * @param idn IDN 문자열
     */
    public void setIdn(String idn)
    {
        // Uses the platform default charset, as VidVerifier.verify(String) does, so both sides
        // need the same default.
        this.idn = idn.getBytes();
    }
    
    
    /**
     * Generator를 초기화.
     * @param certificate 인증서
     */
    public VidGenerator(X509Certificate certificate)
    {
        // SHA1 is the default; setHashAlgorithm changes it, and only later generate calls see the
        // change.
        hashAlgorithm = "SHA1";
        this.certificate = certificate;
    }
    
    
    /**
     * VID 생성.
     * @return VidInfo
     */
    public VidInfo generate()
            throws ParsingException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ASN1Encodable               idnk;
        byte[]                      enc;

        Key publicKey = certificate.getPublicKey();

        // VID
        AlgorithmIdentifier algId  = AlgorithmIdentifier.getInstance(hashAlgorithm);

        AlgorithmIdentifier vidAlgId = AlgorithmIdentifier.getInstance(publicKey.getAlgorithm());
        
        // The issuer name is re-parsed from its DER encoding so it can be paired with the serial
        // number.
        Name                issuer = Name.getInstance(new ASN1InputStream(this.certificate.getIssuerDN().getEncoded()).readObject());
        IssuerAndSerialNumber2 certId = new IssuerAndSerialNumber2(issuer, this.certificate.getSerialNumber());
        
        nonce = new byte[20];
        SecureRandom rd = SecureRandom.getInstance("SHA1PRNG");
        rd.nextBytes(nonce);
        // The literal CROSS_CERT takes a separate path that encrypts the bare nonce instead of a
        // hash.
        if (ByteUtil2.arrayEquals(idn, "CROSS_CERT".getBytes())) {
            idnk = new DERBitString(nonce);
        } else {
            HashContent hashContent = new HashContent(idn, nonce);

            MessageDigest messageDigest = MessageDigest.getInstance(hashAlgorithm,
                Environment.getJCEProvider(hashAlgorithm));

            // Double digest of the DER-encoded identity number and nonce; VidVerifier.verify
            // hashes once, then compares the stored value with a second digest of that result.
            byte[] vid = messageDigest.digest(messageDigest.digest(hashContent.getDEREncoded()));

            idnk = new EncryptedContent(new VID(algId, vid), nonce);
        }

        enc = idnk.getDEREncoded();

        // Both the transformation and the provider are derived from the key's own algorithm name.
        Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm()+"/ECB/PKCSV1_5Padding",
                Environment.getJCEProvider(publicKey.getAlgorithm()+"/ECB/PKCSV1_5Padding"));
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        enc = cipher.doFinal(enc);

        VidInfo vidInfo;
        // The record carries the hash algorithm, key algorithm and certificate identifier
        // alongside the ciphertext.
        vidInfo = VidInfo.getInstance(
            new EncryptedVidInfo(
            algId,
            vidAlgId,
            certId,
            enc));
        return vidInfo;
    }


    /**
     * IDN 정보를 저장.
     * @param idn IDN
     */
    public void setIdnBytes(byte[] idn)
    {
        this.idn = idn;
    }


    /**
     * 버퍼 해시 방식을 지정한다.
     * @param hashAlgorithm 해시 방식
     */
    public void setHashAlgorithm(String hashAlgorithm)
    {
        this.hashAlgorithm = hashAlgorithm;
    }


    /**
     * VID 생성에 사용한 nonce 값을 가져온다.
     * @return nonce
     */
    public byte[] getNonce()
    {
        return this.nonce;
    }
}
