/*
 * Holds a list of pairs of object identifiers as two parallel vectors, where position i in each
 * forms one pair, so every add must append to both. Pairs come from a decoded sequence of
 * two-element sequences, the string constructor or addMapping, and toASN1Object zips the vectors
 * back into a sequence of pairs.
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

public class PolicyMappings extends ASN1Encodable {
    ASN1EncodableVector issuerDomainPolicies = new ASN1EncodableVector();
    ASN1EncodableVector subjectDomainPolicies = new ASN1EncodableVector();

    public PolicyMappings()
    {
    }

    public int getMappingCount() {
        // The issuer vector's size stands for both, which relies on the two vectors staying the
        // same length.
        return issuerDomainPolicies.size();
    }

    public PolicyMappings(ASN1Sequence seq)
    {
        for(int i = 0; i < seq.size(); i++)
        {
            ASN1Sequence element = ASN1Sequence.getInstance(seq.getObjectAt(i));
            // Each inner element must hold exactly two members. They are stored without
            // conversion, and the getters convert them with DERObjectIdentifier.getInstance.
            if(element.size() != 2)
                throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PolicyMapping"));    
            issuerDomainPolicies.add(element.getObjectAt(0));
            subjectDomainPolicies.add(element.getObjectAt(1));
        }
    }
    

    public DERObjectIdentifier getIssuerDomainPolicy(int idx) {
        return DERObjectIdentifier.getInstance(issuerDomainPolicies.get(idx));
    }

    public PolicyMappings(String issuerDomainPolicy, String subjectDomainPolicy)
    {
        issuerDomainPolicies.add(new DERObjectIdentifier(issuerDomainPolicy));
        subjectDomainPolicies.add(new DERObjectIdentifier(subjectDomainPolicy));
    }

    public static PolicyMappings getInstance(
        ASN1TaggedObject obj,
        boolean          explicit)
    {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public static PolicyMappings getInstance(
        Object obj)
    {
        if(obj instanceof PolicyMappings)
            return (PolicyMappings)obj;

        if(obj instanceof ASN1Sequence)
            return new PolicyMappings((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }

    public void addMapping(String issuerDomainPolicy, String subjectDomainPolicy)
    {
        issuerDomainPolicies.add(new DERObjectIdentifier(issuerDomainPolicy));
        subjectDomainPolicies.add(new DERObjectIdentifier(subjectDomainPolicy));
    }


    public DERObjectIdentifier getSubjectDomainPolicy(int idx) {
        return DERObjectIdentifier.getInstance(subjectDomainPolicies.get(idx));
    }

    @Override
    public DERObject toASN1Object()
    {
        DEREncodableVector v = new ASN1EncodableVector();
        // Rebuilds each pair in issuer, subject order. Two addMapping calls produce a sequence of
        // two inner sequences, and an instance with no pairs encodes as an empty sequence.
        for(int i = 0; i < issuerDomainPolicies.size(); i++)
        {
            DEREncodableVector mapping = new ASN1EncodableVector();
            mapping.add(issuerDomainPolicies.get(i));
            mapping.add(subjectDomainPolicies.get(i));
            v.add(new DERSequence(mapping));
        }

        return new DERSequence(v);
    }
}
