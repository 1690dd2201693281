/*
 * Holds the notBefore and notAfter pair of a certificate validity period. It parses a SEQUENCE of
 * exactly two time elements or is built from Time objects, strings or Dates, and it encodes the
 * pair back in notBefore, notAfter order.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

import java.util.Date;

public class Validity extends ASN1Encodable {
    Time notBefore;
    Time notAfter;

    public static Validity getInstance(ASN1TaggedObject obj, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }
    
    public static Validity getInstance(Object obj) {
        if(obj instanceof Validity) {
            return (Validity)obj;
        } else if(obj instanceof ASN1Sequence) {
            return new Validity((ASN1Sequence)obj);
        }
        
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    public Validity(ASN1Sequence seq) {
        // Requires exactly two elements, both of which Time.getInstance must accept as UTCTime or
        // GeneralizedTime.
        if(seq.size() != 2) {
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("Validity"));
        }
        
        notBefore = Time.getInstance(seq.getObjectAt(0));
        notAfter = Time.getInstance(seq.getObjectAt(1));
    }
    
    public Validity(Time notBefore, Time notAfter) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }
    
    /**
     * Each string goes through the Time string rules, so the two bounds can get different
     * encodings, for example UTCTime for a 2030 start and GeneralizedTime for a 2050 end.
     */
    public Validity(String notBefore, String notAfter) {
        this.notBefore = new Time(notBefore);
        this.notAfter = new Time(notAfter);
    }
    
    /**
     * Each Date is sorted by its year in the default time zone, as Time(Date) does.
     */
    public Validity(Date notBefore, Date notAfter) {
        this.notBefore = new Time(notBefore);
        this.notAfter = new Time(notAfter);
    }
    
    public Time getNotBefore() {
        return notBefore;
    }
    
    public Time getNotAfter() {
        return notAfter;
    }
    
    public DERObject toASN1Object() {
        DEREncodableVector vector = new ASN1EncodableVector();
        
        vector.add(notBefore);
        vector.add(notAfter);
        
        return new DERSequence(vector);
    }
}
