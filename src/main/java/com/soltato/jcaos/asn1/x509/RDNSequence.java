/*
 * Keeps the entries of an RDN SEQUENCE as a list of encodable elements. Parsing copies each
 * element of the given sequence unchanged, and addRDN appends built sets. toASN1Object writes all
 * of them back as one SEQUENCE in the same order, so an empty list encodes as an empty SEQUENCE.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class RDNSequence extends ASN1Encodable {
    ASN1EncodableVector entries = new ASN1EncodableVector();
   
    public static RDNSequence getInstance(ASN1TaggedObject obj, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }
    
    public static RDNSequence getInstance(Object  obj) {
        if(obj instanceof RDNSequence) {
            return (RDNSequence)obj;
        } else if(obj instanceof ASN1Sequence) {
            return new RDNSequence((ASN1Sequence)obj);
        }
        
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    public RDNSequence() {}
    
    public int size() {
        return entries.size();
    }
    
    public RDNSequence(ASN1Sequence seq) {
        for(int i = 0; i < seq.size(); i++) {
            entries.add(seq.getObjectAt(i));
        }
    }
    
    /**
     * Each call converts the stored element through CertificatePolicySet.getInstance, so a parsed
     * element it cannot accept fails here rather than when the sequence was read.
     */
    public CertificatePolicySet getRDN(int pos) {
        return CertificatePolicySet.getInstance(entries.get(pos));
    }
    
    public void addRDN(CertificatePolicySet set) {
        entries.add(set);
    }
    
    public DERObject toASN1Object() {
        return new DERSequence(entries);
    }
}
