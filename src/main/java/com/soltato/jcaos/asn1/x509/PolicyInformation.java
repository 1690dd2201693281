/*
 * Models an identifier followed by an optional list of qualifiers. Instances are decoded from a
 * one- or two-element sequence, built from an OID string or from an identifier plus a qualifier
 * sequence, or extended with addPolicyQualifier. The qualifier vector is null while there are no
 * qualifiers, and that null, not an empty vector, makes getPolicyQualifiers return null, the count
 * return 0 and the encoding leave out the qualifier sequence.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class PolicyInformation extends ASN1Encodable {
    DERObjectIdentifier policyIdentifier;
    ASN1EncodableVector policyQualifiers;
    
    public DERObjectIdentifier getPolicyIdentifier() {
        return policyIdentifier;
    }

    public PolicyInformation(ASN1Sequence seq)
    {
        if(seq.size() < 1 || seq.size() > 2)
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PolicyInformation"));

        policyIdentifier = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
        // A second element must be a sequence, and its members are copied unconverted. An empty
        // one still creates an empty vector, which encodes as an empty inner sequence.
        if(seq.size() == 2)
        {
            policyQualifiers = new ASN1EncodableVector();
            ASN1Sequence pv = ASN1Sequence.getInstance(seq.getObjectAt(1));
            for(int i = 0; i < pv.size(); i++)
                policyQualifiers.add(pv.getObjectAt(i));
        }
    }

    public PolicyInformation(DERObjectIdentifier policyIdentifier, ASN1Sequence policyQualifiers)
    {
        this.policyIdentifier = policyIdentifier;
        // An empty qualifier sequence leaves the vector null, and the loop below then never runs
        // against it.
        if(policyQualifiers.size() > 0)
            this.policyQualifiers = new ASN1EncodableVector();
        for(int i = 0; i < policyQualifiers.size(); i++)
            this.policyQualifiers.add(policyQualifiers.getObjectAt(i));
    }

    public static PolicyInformation getInstance(
        ASN1TaggedObject obj,
        boolean          explicit)
    {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public PolicyInformation(String policyIdentifier)
    {
        this.policyIdentifier = new DERObjectIdentifier(policyIdentifier);
    }

    public static PolicyInformation getInstance(
        Object obj)
    {
        if(obj instanceof PolicyInformation)
            return (PolicyInformation)obj;

        if(obj instanceof ASN1Sequence)
            return new PolicyInformation((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public PolicyQualifierInfo getPolicyQualifierInfo(int idx)
    {
        // Elements are converted on read. The index must be below getPolicyQualifierCount(), and
        // with no qualifiers the vector is null.
        return PolicyQualifierInfo.getInstance(policyQualifiers.get(idx));
    }

    public void addPolicyQualifier(PolicyQualifierInfo policyQualifierInfo)
    {
        // Creates the vector lazily, so an instance made from just an identifier can still gain
        // qualifiers.
        if(policyQualifiers == null)
            policyQualifiers = new ASN1EncodableVector();
        policyQualifiers.add(policyQualifierInfo);
    }

    public ASN1Sequence getPolicyQualifiers() {
        if(policyQualifiers != null)
            return new DERSequence(policyQualifiers);
        else
            return null;
    }

    public int getPolicyQualifierCount()
    {
        return policyQualifiers == null ? 0 : policyQualifiers.size();
    }

    @Override
    public DERObject toASN1Object()
    {
        DEREncodableVector v = new ASN1EncodableVector();
        v.add(policyIdentifier);
        if(policyQualifiers != null)
            v.add(new DERSequence(policyQualifiers));
        return new DERSequence(v);
    }
}
