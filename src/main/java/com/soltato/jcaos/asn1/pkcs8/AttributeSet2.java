/*
 * Wraps a set of attributes held in a mutable vector, built either from a caller's vector or by
 * copying each element out of an ASN1Set. Elements are stored undecoded and become Attribute2
 * objects only on access. getAttribute and findAttribute therefore decode on every call.
 * toASN1Object encodes the vector's current contents as a set.
 */
package com.soltato.jcaos.asn1.pkcs8;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.asn1.cms.Attribute2;
import com.soltato.jcaos.asn1.oid.VIDObjectIdentifiers;
import com.soltato.jcaos.resources.Resource;

public class AttributeSet2 extends ASN1Encodable {
    ASN1EncodableVector attributes;

    public AttributeSet2(ASN1EncodableVector attributes)
    {
        // The vector is kept by reference, so later additions by the caller show up in this set
        // and in its encoding.
        this.attributes = attributes;
    }

    public int getSize()
    {
        return attributes.size();
    }

    public AttributeSet2(ASN1Set attributeSet)
    {
    	attributes = new ASN1EncodableVector();
    	// Each element is copied into a fresh vector, so the ASN1Set passed in is not kept.
    	for(int i=0; i<attributeSet.size(); i++)
    		attributes.add(attributeSet.getObjectAt(i));
    }

    public Attribute2 getAttribute(int index)
    {
        // The element at index is decoded on each call; no decoded result is cached.
        return Attribute2.getInstance(attributes.get(index));
    }

    public Attribute2 findAttribute(DERObjectIdentifier oid)
    {
    	// A linear scan in stored order that returns the first attribute whose type equals oid.
    	// With duplicate types the earliest one wins, and null comes back when nothing matches or
    	// the set is empty.
    	for(int i=0; i<getSize(); i++)
    	{
    		Attribute2 attr = getAttribute(i);
    		if(attr.getType().equals(oid))
    			return attr;
    	}
    	return null;
    }

    public static AttributeSet2 getInstance(ASN1TaggedObject obj, boolean explicit) {
    	return getInstance(ASN1Set.getInstance(obj, explicit));
    }
    
    public static AttributeSet2 getInstance(Object obj) {
        if(obj instanceof AttributeSet2)
            return(AttributeSet2)obj;
        if(obj instanceof ASN1Set) {
            return new AttributeSet2((ASN1Set) obj);
        } else {
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
        }
    }
    
        public static int counter;
	public static final DERObjectIdentifier randomNumberOid = VIDObjectIdentifiers.id_randomNum;
    
    @Override
    public DERObject toASN1Object() {
        return new DERSet(attributes);
    }
}
