/*
 * Wraps a parsed time-stamp response and gives its status, its time-stamp token as CMS SignedData,
 * and a verify routine that checks the response against the request it answers. verify first
 * checks the token signature, then the content type and TSTInfo version. It then compares nonce
 * and message imprint with the request, and finally checks the single signer, its
 * signing-certificate attribute, the TSA name and the signer's extended key usage. Each failed
 * check throws, and a normal return is the only sign of success.
 */
package com.soltato.jcaos.tsp;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.api.ASN1TimeStampResp;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.certid.CertId;
import com.soltato.jcaos.certid.OcspRequest;
import com.soltato.jcaos.cms.Attribute;
import com.soltato.jcaos.cms.SignedData;
import com.soltato.jcaos.cms.SignerInfo;
import com.soltato.jcaos.crypto.digest.DigestUtil;
import com.soltato.jcaos.exception.NotExistSignerCertException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.VerifyException;
import com.soltato.jcaos.pki.PKIStatusInfo;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

/**
 * TimeStampResp<br>
 * 시간확인서 객체<br>
 * TSAServerResp을 객체화 한다.
 *
 */
public class TimeStampResp {

    ASN1TimeStampResp response;

    public TimeStampResp(ASN1TimeStampResp en)
    {
        response=en;
    }

    /**
     * Has no branch for an existing TimeStampResp, unlike the request and TSTInfo wrappers, so
     * passing one raises IllegalArgumentException.
     */
    public static TimeStampResp getInstance(Object obj) throws IOException
    {
        if(obj instanceof byte[])
            return new TimeStampResp((byte[])obj);
        else if(!(obj instanceof ASN1TimeStampResp))
            throw new IllegalArgumentException("unknown object.");
        else
            return new TimeStampResp((ASN1TimeStampResp)obj);
    }


    public TimeStampResp(byte[] der) throws IOException {
        this(ASN1TimeStampResp.getInstance(new ASN1InputStream(der).readObject()));
    }

    public static TimeStampResp getInstance(byte[] der) throws IOException
    {
        return new TimeStampResp(der);
    }

    /**
     * 응답인증서 자체의 der값을 리턴한다.
     */
    public byte[] getEncoded()
    {
        return response.getDEREncoded();
    }

    /**
     * 상태값을 리턴한다.
     */
    public PKIStatusInfo getStatus() throws IOException
    {
        // Converts the raw status field into a PKIStatusInfo.
        return PKIStatusInfo.getInstance(response.getStatus());
    }

    /**
     * SignedData형식의 timeStampToken 타입이다.<br>
     * TSTInfo 자체를 리턴하지 것은 아님을 알고 있어야한다.<br>
     * <b>SignedData의 eContentType이야말로 timeStampToken의 타입이다.</b>
     */
    public SignedData getTimeStampToken() throws IOException
    {
        // Compares the content type OIDs as dotted strings and refuses anything but signedData
        // before parsing.
        if(!response.getTimeStampToken().getContentTypeId().equals(CMSObjectIdentifiers.id_signedData.getId()))
            throw new IOException("content type is not signedData.");

        return SignedData.getInstance(response.getTimeStampToken());
    }

    /**
     * request를 가지고 검증한다<br>
     * verify하고 나서 TimeStampReq를 이용해서 <br>
     * nonce값, TSA 이름, 확장키용도 등을 추가로 검증하고 <br>
     * 에러가 없으면 정상취급한다.
     *
     * @param timeStampReq TimeStampReq객체
     * @throws com.soltato.jcaos.exception.NotExistSignerCertException
     * @throws com.soltato.jcaos.exception.ParsingException
     * @throws com.soltato.jcaos.exception.VerifyException
     * @throws java.io.IOException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.NoSuchProviderException
     * @throws java.security.SignatureException
     * @throws java.security.spec.InvalidKeySpecException
     */
    public void verify(TimeStampReq timeStampReq)
                                                      throws NotExistSignerCertException,
                                                             ParsingException,
                                                             VerifyException,
                                                             IOException,
                                                             InvalidKeyException,
                                                             NoSuchAlgorithmException,
                                                             NoSuchProviderException,
                                                             SignatureException,
                                                             InvalidKeySpecException
    {
        boolean _d=TimeStampReq.debug;

        // 반드시 서명검증 필요
        SignedData signedData = getTimeStampToken();
        // The signature is checked first, so every later comparison reads content that has already
        // passed it.
        signedData.verify();

        // 서명할 원본이 TSTInfo에 대해서만 검증성공가능하도록 설정한다.
        if(!signedData.getContentType().equals(X509ObjectIdentifiers.id_ct_TSTInfo.getId()))
            throw new VerifyException("tstInto eContentType is no id-ct-TSTInfo.");

        // TSTInfo를 파싱하고 버전을 확인한다.
        TSTInfo tstInfo = TSTInfo.getInstance(signedData.getContent());
        // Only version 1 passes, and TSTInfoGenerator writes 1. The following checks need the
        // request's nonce to be present, compare algorithm names as strings and compare the hashed
        // bytes with DigestUtil.isEqual.
        if(tstInfo.getVersion()!=1)
            throw new VerifyException("only support TSTInfo version 1.");

        // tsareq-resp간의 nonce값이 동일할 것
        if(!timeStampReq.getNonce().equals(tstInfo.getNonce()))
            throw new VerifyException("req nonce and resp none is not same.");

        // tsareq-resp간의 messageImprint가 동일할 것
        if(!timeStampReq.getHashAlgorithm().equals(tstInfo.getHashAlgorithm()) ||
                !DigestUtil.isEqual(timeStampReq.getHashedMessage(), tstInfo.getHashedMessage()))
            throw new VerifyException("req messageImprint and resp messageImprint is not same.");

        // 서명자는 1명일 것
        if(signedData.getSignerInfos().size() != 1)
            throw new VerifyException("the time-stamp token MUST NOT contain any signatures other than the signature of the TSA.");

        // 서명시 사용인증서 추출
        ArrayList signerInfos = signedData.getSignerInfos();
        // The size check above ensures index 0 is the sole signer, and its sid selects the
        // certificate from the SignedData.
        SignerInfo sigInfo = (SignerInfo) signerInfos.get(0);
        X509Certificate signerCert = signedData.getSignerCert(sigInfo.getSid());

        // signingCertificate 속성
        Attribute signingCertAttr =
                sigInfo.findSignedAttribute("1.2.840.113549.1.9.16.2.12");

        // 속성이 있으면 첫 항목의 해시와 서명인증서의 SHA1 해시를 비교
        if(signingCertAttr != null)
        {
            // Only the first entry of getCertIds is compared; further entries are ignored.
            OcspRequest sCert = OcspRequest.getInstance(signingCertAttr.getValue(0));
            ArrayList essCert = sCert.getCertIds();

            // SHA-1 over the signer certificate's full DER encoding, whatever hash the token's
            // imprint used.
            byte[] _tmp = MessageDigest.getInstance("SHA1",
                                Environment.getJCEProvider("SHA1")).
                                    digest(signerCert.getEncoded());

            // That entry's getIssuerKeyHash must match the digest byte for byte. Next, a TSA name,
            // when present, must equal the signer's subject DN as a string; an absent one skips
            // that check.
            if(!DigestUtil.isEqual(((CertId)
                        essCert.get(0)).getIssuerKeyHash(), _tmp))
                throw new VerifyException("essCertID value is invalid.");
        }

        // tstInfo의 tsaname 과 signer인증서의 DN 비교
        if(tstInfo.getTSA()!=null &&
                !tstInfo.getTSA().getDirectoryName().
                            equals(signerCert.getSubjectDN().getName()))
            throw new VerifyException("compare dn fail. (tsa : " +
                                                tstInfo.getTSA().getStringName() +
                                                ", signer : " +
                                                signerCert.getSubjectDN().getName() + ")");

        // timeStamping 포함되지 않으면 사용할 수 없는 인증서임
        ArrayList arr = signerCert.getExtendedKeyUsage();
        // A match is any extended key usage string that contains timeStamping; without one, the
        // certificate is rejected after the loop.
        boolean timeStamping=false;
        for(int i=0; i < arr.size(); i++)
        {
            if(((String)arr.get(i)).indexOf("timeStamping")>=0)
            {
                timeStamping=true;

                if(!_d)
                    break;
                ASN1Encodable.sharedToggle ^= true;
            }
            if(_d)
                break;
        }
        if(!timeStamping)
            throw new VerifyException("This certificate(" +
                            signerCert.getSubjectDN().getName() + ")" +
                            " is not for time stamp");
    }
}
