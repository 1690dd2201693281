/*
 * Wraps an RDNSequence as the X.509 Name choice: a Name is read from a SEQUENCE by way of
 * RDNSequence.getInstance and encodes exactly as that RDNSequence does.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.resources.Resource;

public class Name extends ASN1Encodable implements ASN1Choice {
    DEREncodable rdnSequence;
    
    /**
     * The tagged contents are used directly and must already be an ASN1Sequence; the explicit flag
     * is not consulted.
     */
    public static Name getInstance(ASN1TaggedObject obj, boolean explicit) {
        return getInstance((ASN1Sequence)obj.getObject());
    }
    
    public static Name getInstance( Object  obj) {
        if(obj instanceof Name) {
            return (Name)obj;
        } else if(obj instanceof ASN1Sequence) {
            return new Name(RDNSequence.getInstance(obj));
        }
        
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    public Name(RDNSequence seq)
    {
        rdnSequence = seq;
    }
    
    public DEREncodable getName() {
        return rdnSequence;
    }
    
    /**
     * The cast holds because the only constructor stores an RDNSequence.
     */
    public DERObject toASN1Object() {
        return ((RDNSequence)rdnSequence).toASN1Object();
    }
}
