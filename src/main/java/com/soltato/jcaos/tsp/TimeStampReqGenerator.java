/*
 * Builds a time-stamp request from a hash algorithm name, the hashed data, an optional nonce, a
 * policy, extensions and the certificate-request flag, and can also wrap the request in CMS
 * SignedData. The algorithm is fixed at construction ("SHA1" by default) and is used both to hash
 * data in setMessageToBeHashed and to label the imprint. generate() supplies a random 16-byte
 * nonce when none was set, encodes version 1 and returns a TimeStampReq. TimeStampResp.verify
 * later matches that request's nonce and imprint against the response.
 */
package com.soltato.jcaos.tsp;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.api.ASN1MessageImprint;
import com.soltato.jcaos.asn1.api.ASN1TimeStampReq;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.cms.SignedData;
import com.soltato.jcaos.cms.SignedDataGenerator;
import com.soltato.jcaos.exception.AlreadyExistSignerException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.UseOrderException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class TimeStampReqGenerator {

    /**
     * A name, not an OID, and set only by the constructors.
     */
    String hashAlgorithm;
    /**
     * Either supplied already hashed through setMessageBeHashed or computed by
     * setMessageToBeHashed; generate() does not check it against the algorithm.
     */
    byte[] hashedMessage;
    /**
     * The caller's nonce. When it is null, generate() draws a fresh random nonce on every call
     * without storing it, so the returned TimeStampReq is the only record of it.
     */
    BigInteger nonce;
    ASN1EncodableVector extensions;
    String reqPolicy;
    boolean certReq;

    boolean debug=false;

    /**
     * SignedData형태의 request를 생성한다.
     * @param x509Cert
     * @param priKey
     * @param signAlgorithm
     * @throws com.soltato.jcaos.exception.ParsingException
     * @throws com.soltato.jcaos.exception.AlreadyExistSignerException
     * @throws com.soltato.jcaos.exception.UseOrderException
     * @throws java.io.IOException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.NoSuchProviderException
     * @throws java.security.InvalidKeyException
     * @throws java.security.spec.InvalidKeySpecException
     * @throws java.security.SignatureException
     * @throws java.lang.CloneNotSupportedException
     * @throws javax.crypto.NoSuchPaddingException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     */
    public SignedData generate(X509Certificate x509Cert, PKCS8PrivateKeyInfo priKey, String signAlgorithm) throws AlreadyExistSignerException, ParsingException, UseOrderException, IOException, CloneNotSupportedException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Builds the unsigned request first under the same rules as generate(), which includes
        // picking a random nonce.
        TimeStampReq tstReq = generate();

        // tstreq를 확인요청에 담아야하니 wrapping
        SignedDataGenerator gen = new SignedDataGenerator();
        gen.setSignedAttribute(2);
        // The request's DER bytes become the content that SignedDataGenerator signs.
        gen.setContent(tstReq.getEncoded());

        return gen.generate(x509Cert, priKey, signAlgorithm);
    }





    public TimeStampReqGenerator() {
        // Delegates to the other constructor, so Logger2.init runs in both.
        this("SHA1");

        debug=Logger2.init();
    }

    public TimeStampReqGenerator(String hashAlg) {
        this.hashAlgorithm=hashAlg;
        // By default the request does not ask for the server's certificate.
        certReq=false;

        debug=Logger2.init();
    }

    /**
     * timeStampReq를 생성한다.
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public TimeStampReq generate() throws IOException, NoSuchAlgorithmException
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "generate");
            Logger2.logText(Logger2.infoLevel, getClass(), "generate",
                "(IN) HashAlg", hashAlgorithm);
            Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                "(IN) Hashed Message", hashedMessage);
            if(nonce!= null)
                Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                    "(IN) Nonce ", nonce.toByteArray());
        }

        ASN1MessageImprint messageImprint = new ASN1MessageImprint(AlgorithmIdentifier.getInstance(hashAlgorithm), hashedMessage);

        // Sixteen bytes is the size of a generated nonce; a caller's nonce replaces this buffer
        // with its own length.
        byte[] nonce0 = new byte[16];
        byte tmpNonce0=0;
        if(nonce==null)
        {
            SecureRandom sr;
            try
            {
                // Asks for the provider Environment names first. If that provider is unknown,
                // NoSuchProviderException falls back to the platform's default SHA1PRNG, so only
                // NoSuchAlgorithmException escapes.
                sr = SecureRandom.getInstance("SHA1PRNG",
                            Environment.getJCEProvider("SHA1PRNG"));
            }
            catch (NoSuchProviderException e)
            {
                sr= SecureRandom.getInstance("SHA1PRNG");
            }

            // 첫 바이트가 0x00 또는 0xFF인 nonce는 다시 생성한다.
            do {
                // Keeping the first byte within 0x01..0xFE makes these 16 bytes the shortest
                // two's-complement form of the value they denote. A first byte of 0x00 followed by
                // 0x12 would instead shrink to 15 bytes.
                sr.nextBytes(nonce0);
                tmpNonce0 = nonce0[0];
            } while(tmpNonce0==0 || tmpNonce0==(byte)0xFF);

        } else {
            // toByteArray gives minimal big-endian two's complement, so 255 becomes the two bytes
            // 00 FF.
            nonce0 = nonce.toByteArray();
        }

        if(debug)
            Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                " Nonce ", nonce0);

        Extensions _exts = null;
        if(extensions!=null)
            _exts = new Extensions(new DERSequence(extensions));

        // The leading 1 is the request version; reqPolicy and _exts are null when never set.
        ASN1TimeStampReq tstReq = new ASN1TimeStampReq(
                            1, messageImprint, reqPolicy, nonce0,
                            certReq, _exts);

        if(debug)
        {
            Logger2.logBytes(Logger2.infoLevel, getClass(), "generate",
                "(OUT) TST ReqMsg", tstReq.getEncoded());
            Logger2.logFinish(getClass(), "generate");
        }
        // Wraps the freshly built object without re-encoding it.
        return TimeStampReq.getInstance(tstReq);
    }

    public void addExtension(String oid, boolean critical, byte[] value)
    {
        if(debug)
        {
            Logger2.logStart((Object) (getClass()), "addExtension");
            Logger2.logText(Logger2.infoLevel, getClass(), "addExtension",
                "(IN) OID", oid);
            Logger2.logText(Logger2.infoLevel, getClass(), "addExtension",
                "(IN) critical", critical?"true":"false");
            Logger2.logBytes(Logger2.infoLevel, getClass(), "addExtension",
                "(IN) value", value);
        }
        if(extensions==null)
            extensions = new ASN1EncodableVector();

        // Appends in call order; a repeated OID is not rejected.
        extensions.add(new X509Extension(oid, critical, value));
    }

    public void setCertReq(boolean req)
    {
        certReq=req;
    }

    /**
     * 해쉬된 원본을 세팅한다.
     *
     * @param message
     */
    public void setMessageBeHashed(byte[] message)
    {
        // Expects bytes already hashed with the constructor's algorithm; neither their length nor
        // their value is checked.
        hashedMessage=message;
    }

    /**
     * 생성시 지정한 해쉬알고리즘을 사용해서 원본을 해쉬하여 저정한다.
     *
     * @param message
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public void setMessageToBeHashed(byte[] message) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Has no fallback provider here, unlike the PRNG lookup in generate().
        MessageDigest md = MessageDigest.getInstance(hashAlgorithm,
                                        Environment.getJCEProvider(hashAlgorithm));

        hashedMessage = md.digest(message);
    }

    /**
     * 사용자 약속체를 설정한다.<br>
     * 임의로 지정하고 싶을 때 사용한다.
     * @param _nonce
     */
    public void setNonce(BigInteger _nonce)
    {
        // The nonce stays in the field, so every later generate() call reuses it.
        nonce=_nonce;
    }

    public void setReqPolicy(String oid)
    {
        reqPolicy=oid;
    }
}
