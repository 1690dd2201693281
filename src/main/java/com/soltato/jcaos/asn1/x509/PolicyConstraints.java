/*
 * Models a pair of optional integers, the first carried under context tag 0 and the second under
 * tag 1. Instances are built from ints or decoded from a sequence of implicitly tagged elements.
 * Absent values stay null, and toASN1Object emits only the present ones, keeping tag 0 before tag
 * 1.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

public class PolicyConstraints extends ASN1Encodable {
    DERInteger requireExplicitPolicy;
    DERInteger inhibitPolicyMapping;

    public PolicyConstraints(int requireExplicitPolicy)
    {
        this.requireExplicitPolicy = new DERInteger(requireExplicitPolicy);
    }

    public DERInteger getRequireExplicitPolicy() {
        return requireExplicitPolicy;
    }

    public PolicyConstraints(int requireExplicitPolicy, int inhibitPolicyMapping)
    {
        // A negative argument leaves that field null, so it is omitted from the encoding; for
        // example, (-1, 2) encodes as a sequence holding only [1] 2.
        if(requireExplicitPolicy >= 0)
            this.requireExplicitPolicy = new DERInteger(requireExplicitPolicy);
        if(inhibitPolicyMapping >= 0)
            this.inhibitPolicyMapping = new DERInteger(inhibitPolicyMapping);
    }

    public static PolicyConstraints getInstance(
        ASN1TaggedObject obj,
        boolean          explicit)
    {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public PolicyConstraints(
        ASN1Sequence seq)
    {
        int count = seq.size();
        int index = 0;
        // Elements must appear as tag 0 then tag 1, each at most once; count tracks the unconsumed
        // elements and index points at the next one. For [1] alone, the first check fails, index
        // stays 0, the second check consumes it and count reaches 0. For [1],[0] only one element
        // is consumed, count ends at 1 and the constructor throws. An element that is not a
        // DERTaggedObject fails the cast.
        if(count > 0)
        {
            DERTaggedObject cElem = (DERTaggedObject)seq.getObjectAt(0);
            if(cElem.getTagNo() == 0)
            {
                requireExplicitPolicy = DERInteger.getInstance(cElem, false);
                count--;
                index = 1;
            } 
        } 
        if(count > 0)
        {
            DERTaggedObject cElem = (DERTaggedObject)seq.getObjectAt(index);
            if(cElem.getTagNo() == 1)
            {
                inhibitPolicyMapping = DERInteger.getInstance(cElem, false);
                count--;
            } 
        } 
        if(count != 0)
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PolicyConstraints"));
    }

    public static PolicyConstraints getInstance(
        Object obj)
    {
        if(obj instanceof PolicyConstraints)
            return (PolicyConstraints)obj;
        if(obj instanceof ASN1Sequence)
            return new PolicyConstraints((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public DERInteger getInhibitPolicyMapping() {
        return inhibitPolicyMapping;
    }

    @Override
    public DERObject toASN1Object()
    {
        DEREncodableVector v = new ASN1EncodableVector();
        if(requireExplicitPolicy != null)
            v.add(new DERTaggedObject(false, 0, requireExplicitPolicy));
        if(inhibitPolicyMapping != null)
            v.add(new DERTaggedObject(false, 1, inhibitPolicyMapping));
        return new DERSequence(v);
    }
}
