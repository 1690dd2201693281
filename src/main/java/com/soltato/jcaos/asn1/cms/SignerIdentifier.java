/*
 * Represents the CMS SignerIdentifier CHOICE with a single value field. The value holds either an
 * IssuerAndSerialNumber2 or a subject key identifier stored as a DEROctetString. getInstance sorts
 * decoded input into these two cases. toASN1Object encodes the issuer form untagged and any other
 * value under IMPLICIT tag 0.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

public class SignerIdentifier extends ASN1Encodable implements ASN1Choice {
	
	DEREncodable value;
	
	/**
	 * Stores any encodable as given; toASN1Object encodes every value that is not an
	 * IssuerAndSerialNumber2 as the tagged alternative.
	 */
	public SignerIdentifier(DEREncodable value) {
		this.value = value;
    }

	public DEREncodable getValue() {
		return value;
	}
	
	public SignerIdentifier(IssuerAndSerialNumber2 value) {
		this.value = value;
    }
    
    /**
     * The order of checks decides the alternative. An untagged SEQUENCE is read as the
     * issuer-and-serial form. A bare DEROctetString or an IMPLICIT tagged object is read as the
     * key identifier: it is unwrapped to bytes and wrapped again through the byte[] constructor.
     */
    public static SignerIdentifier getInstance(
        Object  obj)
    {
        if (obj instanceof SignerIdentifier) {
            return (SignerIdentifier)obj;
        } else if (obj instanceof IssuerAndSerialNumber2) {
        	return new SignerIdentifier((IssuerAndSerialNumber2)obj);
        } else if (obj instanceof ASN1Sequence) {
        	return new SignerIdentifier(IssuerAndSerialNumber2.getInstance(obj));
        } else if (obj instanceof DEROctetString) {
        	return new SignerIdentifier(((DEROctetString)obj).getOctets());
        } else if (obj instanceof ASN1TaggedObject) {
        	return new SignerIdentifier(ASN1OctetString.getInstance(((ASN1TaggedObject)obj), false).getOctets());
        }
        
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    public SignerIdentifier(byte[] subjectKeyIdentifier) {
		this.value = new DEROctetString(subjectKeyIdentifier);
	}
    
    /**
     * Produce an object suitable for an ASN1OutputStream.
     * <pre>
     * SignerIdentifier ::= CHOICE {
     *     issuerAndSerialNumber IssuerAndSerialNumber,
     *     subjectKeyIdentifier [0] SubjectKeyIdentifier
     * }
     *
     * SubjectKeyIdentifier ::= OCTET STRING
     * </pre>
     */
public DERObject toASN1Object() {
		
		// The issuer form is returned as its own structure, with no tag added.
		if (value instanceof IssuerAndSerialNumber2) {
			return ((IssuerAndSerialNumber2)value).toASN1Object();		
		}
		
		return new DERTaggedObject(false, 0, value);		
	}

}
