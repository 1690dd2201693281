package com.soltato.jcaos.asn1.pkcs10;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * CertificationRequest ::= SEQUENCE { certificationRequestInfo CertificationRequestInfo,
 * signatureAlgorithm AlgorithmIdentifier, signature BIT STRING }
 */
public class CertificationRequest extends ASN1Encodable
{
    CertificationRequestInfo reqInfo;
    AlgorithmIdentifier sigAlgId;
    DERBitString sigBits;

    /**
     * Only the signature is converted, into a BIT STRING. The request info and algorithm are kept
     * as given.
     */
    public CertificationRequest(CertificationRequestInfo reqInfo, AlgorithmIdentifier sigAlgId, byte[] signature)
    {
        this.reqInfo = reqInfo;
        this.sigAlgId = sigAlgId;
        this.sigBits = new DERBitString(signature);
    }

    /**
     * Exactly three elements are accepted, read by position in the order of the definition.
     */
    public CertificationRequest(ASN1Sequence seq)
    {
        if (seq.size() != 3)
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("CertificationRequest"));
        reqInfo = CertificationRequestInfo.getInstance(seq.getObjectAt(0));
        sigAlgId = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
        sigBits = DERBitString.getInstance(seq.getObjectAt(2));
    }

    /**
     * Returns an existing instance unchanged and parses a sequence. Any other object gets
     * IllegalArgumentException.
     */
    public static CertificationRequest getInstance(Object obj)
    {
        if (obj instanceof CertificationRequest)
            return (CertificationRequest)obj;
        if (obj instanceof ASN1Sequence)
            return new CertificationRequest((ASN1Sequence)obj);
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public CertificationRequestInfo getCertificationRequestInfo()
    {
        return reqInfo;
    }

    public AlgorithmIdentifier getSignatureAlgorithm()
    {
        return sigAlgId;
    }

    public DERBitString getSignature()
    {
        return sigBits;
    }

    /**
     * Info, algorithm and signature must stay in this order, the same order the parser reads by
     * position.
     */
    public DERObject toASN1Object()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(reqInfo);
        v.add(sigAlgId);
        v.add(sigBits);
        return new DERSequence(v);
    }
}
