/*
 * Models a SEQUENCE made of a pubMethod INTEGER followed by an optional GeneralName. An object is
 * built from values or parsed from a decoded sequence, and toASN1Object encodes it back. Only the
 * int constructor checks that pubMethod is between 0 and 3; a parsed value is kept as it is.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.GeneralName;

public class PublicMethodInfo extends ASN1Encodable{

	DERInteger pubMethod;
	GeneralName generalName;
	
	/**
	 * An out-of-range pubMethod such as 4 or -1 throws before generalName is assigned. generalName
	 * may be null, and it is then left out when encoding.
	 */
	public PublicMethodInfo(int pubMethod, GeneralName generalName) {
		if (pubMethod >= 0 && pubMethod <= 3)
			this.pubMethod = new DERInteger(pubMethod);
		else
			throw new IllegalArgumentException("pubMethod value range is 0 ~ 3.");
		this.generalName = generalName;
	}
    
    public DERInteger getPubMethod() {
    	return pubMethod;
    }

    public PublicMethodInfo(ASN1Sequence as) {
		// One element is pubMethod alone, and two elements are pubMethod followed by a
		// GeneralName. Any other size, including 0, throws.
		if (as.size() >= 1 && as.size() <= 2) {
		    this.pubMethod = DERInteger.getInstance(as.getObjectAt(0));
		    if (as.size() == 2) 
		    	generalName = GeneralName.getInstance(as.getObjectAt(1));
		} else {
		    throw new IllegalArgumentException("Bad sequence size : " + as.size());
		}
	}

	public static PublicMethodInfo getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
	    return getInstance(ASN1Sequence.getInstance(taggedObject, explicit));
	}

    public static PublicMethodInfo getInstance(Object obj) {
    	if (obj instanceof PublicMethodInfo) {
    		return (PublicMethodInfo)obj;
    	} else if (obj instanceof ASN1Sequence) {
    		return new PublicMethodInfo((ASN1Sequence)obj);
    	} else {
    		throw new IllegalArgumentException("unknown object in getInstance.");
    	}
    }
	
    public GeneralName getGeneralName() {
    	return generalName;
    }

    /**
     * A null generalName gives a one-element sequence, which the parsing constructor accepts.
     */
    public DERObject toASN1Object() {
    	DEREncodableVector v = new ASN1EncodableVector();
    	v.add(pubMethod);
        if (generalName != null) {
        	v.add(generalName);
        }
    	return new DERSequence(v); 
    }
}
