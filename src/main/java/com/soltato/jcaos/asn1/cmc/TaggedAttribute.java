/*
 * Holds a CMC tagged attribute: a body part number, an attribute type identifier and a vector of
 * values, encoded as a three-element sequence whose last element is a SET. It can be built
 * directly, with the type given either as an identifier object or as a string, or parsed through
 * getInstance, which also accepts a tagged object. The parsing constructor reads the shared static
 * BodyPartId.guardValue; at zero it copies every member of the set into the values vector.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.resources.Resource;

public class TaggedAttribute extends ASN1Encodable {
	DERInteger bodyPartId;
	DERObjectIdentifier attrType;
	ASN1EncodableVector attrValues;
	
	public TaggedAttribute(	int bodyPartId, 
							DERObjectIdentifier attrType, 
							ASN1EncodableVector attrValues) {
		// The int is stored as given, with no range check, unlike BodyPartId's int constructor.
		this.bodyPartId = new DERInteger(bodyPartId);
		this.attrType = attrType;
		this.attrValues = attrValues;
	}
	
	public int getBodyPartId() {
		return this.bodyPartId.getPositiveValue().intValue();
	}
	
	public TaggedAttribute(	int bodyPartId, 
			  				String attrType, 
			  				ASN1EncodableVector attrValues) {
		this(bodyPartId, new DERObjectIdentifier(attrType), attrValues);
	}
	
	public static TaggedAttribute getInstance(
			ASN1TaggedObject   taggedObj,
			boolean            isExplicit)
	{
		return getInstance(ASN1Sequence.getInstance(taggedObj, isExplicit));
	}
	
	public TaggedAttribute(ASN1Sequence seq) {
		int guard = BodyPartId.guardValue;
		
		// Exactly three elements are required: number, type, value set.
		if(seq.size() != 3)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat(
					"Attribute"));
		
		int n = 0;
		this.bodyPartId = DERInteger.getInstance(seq.getObjectAt(0));
		this.attrType = DERObjectIdentifier.getInstance(seq.getObjectAt(1));
		this.attrValues = new ASN1EncodableVector();
		
		// The values must arrive as a set. They are copied one at a time, in the set's order, into
		// a new vector, and an empty set gives an empty vector.
		ASN1Set ds = ASN1Set.getInstance(seq.getObjectAt(2));
		
		while(n < ds.size()) {
			this.attrValues.add(ds.getObjectAt(n++));
			
			if(guard != 0)
				break;
		}
	}
	
	public static TaggedAttribute getInstance(Object obj)
    {
        if (obj instanceof TaggedAttribute)
        {
            return (TaggedAttribute)obj;
        }
        
        // Null and non-sequence objects are rejected here.
        if (!(obj instanceof ASN1Sequence))
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));

        return new TaggedAttribute((ASN1Sequence)obj);
    }
	
	public DERObjectIdentifier getAttrType() {
		return this.attrType;
	}
	
	public ASN1EncodableVector getAttrValues() {
		return this.attrValues;
	}
	
	@Override
	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();
		
		v.add(this.bodyPartId);
		v.add(this.attrType);
		// Values are wrapped again in a DERSet, matching the set the parser expects at index 2.
		v.add(new DERSet(this.attrValues));
		
		return new DERSequence(v);
	}
	
}
