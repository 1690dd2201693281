/*
 * Pairs a qualifier identifier with a qualifier value, decoded from a two-element sequence or
 * built for a CPS text, a UserNotice or an arbitrary id and value. The pair is encoded in the same
 * order it is decoded.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERIA5String;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class PolicyQualifierInfo extends ASN1Encodable {
    DERObjectIdentifier qualifierId;
    DEREncodable qualifier;

    public PolicyQualifierInfo(ASN1Sequence seq)
    {
        // Exactly two elements are required; the second is kept as decoded, with no check against
        // the identifier.
        if(seq.size() != 2)
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PolicyQualifierInfo"));

        qualifierId = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
        qualifier = seq.getObjectAt(1);
    }

    public DERObjectIdentifier getQualifierId() {
        return qualifierId;
    }

    public PolicyQualifierInfo(UserNotice ui)
    {
        // The identifier follows from the argument type: a UserNotice gets ID_QT_UNOTICE, while a
        // String, in the constructor below, gets ID_QT_CPS and is wrapped as an IA5 string.
        qualifierId = PolicyQualifierId.ID_QT_UNOTICE;
        qualifier = ui;
    }

    public static PolicyQualifierInfo getInstance(
        ASN1TaggedObject obj,
        boolean          explicit)
    {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public PolicyQualifierInfo(PolicyQualifierId qualifierId, DEREncodable qualifier)
    {
        this.qualifierId = qualifierId;
        this.qualifier = qualifier;
    }

    public static PolicyQualifierInfo getInstance(
        Object obj)
    {
        if(obj instanceof PolicyQualifierInfo)
            return (PolicyQualifierInfo)obj;

        if(obj instanceof ASN1Sequence)
            return new PolicyQualifierInfo((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public PolicyQualifierInfo(String cps)
    {
        qualifierId = PolicyQualifierId.ID_QT_CPS;
        qualifier = new DERIA5String(cps);
    }

    public DEREncodable getQualifier() {
        return qualifier;
    }

    @Override
    public DERObject toASN1Object()
    {
        DEREncodableVector v = new ASN1EncodableVector();
        // The identifier goes first, then the qualifier, matching the element order the sequence
        // constructor reads.
        v.add(qualifierId);
        v.add(qualifier);
        return new DERSequence(v);
    }
}
