/*
 * Holds a list of CMS attributes and encodes it as a DER SET. The list is filled from a decoded
 * ASN.1 SET or one entry at a time through addAttribute. Entries are stored in the form they
 * arrived in, and each read converts the stored entry to an Attribute2 through
 * Attribute2.getInstance.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.resources.Resource;

public class AttributeTable extends ASN1Encodable{

    /**
     * OID constants taken from CMSObjectIdentifiers, usable as keys for getAttribute.
     */
    public static final DERObjectIdentifier contentTypeOid = CMSObjectIdentifiers.id_contentType;
    public static final DERObjectIdentifier messageDigestOid = CMSObjectIdentifiers.id_messageDigest;
    public static final DERObjectIdentifier signingTimeOid = CMSObjectIdentifiers.id_signingTime;

    ASN1EncodableVector attributes = new ASN1EncodableVector();

    public AttributeTable() {
    	attributes = new ASN1EncodableVector();
    }

	public int size() {
		return attributes.size();
	}

    /**
     * Uses the vector created by the field initializer and copies the set's elements in order, so
     * an empty set gives an empty table.
     */
    public AttributeTable(com.soltato.jcaos.asn1.ASN1Set set) {
        for (int j = 0; j < set.size(); j++) {
            attributes.add(set.getObjectAt(j));
        }
    }

    public static AttributeTable getInstance(ASN1TaggedObject ato, boolean explicit) {
        return getInstance(com.soltato.jcaos.asn1.ASN1Set.getInstance(ato, explicit));
    }

    public static AttributeTable getInstance(Object obj) {
 	   if (obj instanceof AttributeTable) {
 		   return (AttributeTable)obj;
 	   } else if (obj instanceof com.soltato.jcaos.asn1.ASN1Set) {
 		   return new AttributeTable((com.soltato.jcaos.asn1.ASN1Set) obj);
 	   } else {
 		   throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
 	   }
    }

    public Attribute2 getAttributeAt(int i) {
    	return Attribute2.getInstance(attributes.get(i));
    }

    /**
     * Scans in stored order and returns the first attribute whose type equals oid, so with
     * duplicate types the earliest entry wins; returns null when nothing matches or the table is
     * empty.
     */
    public Attribute2 getAttribute(DERObjectIdentifier oid) {
    	for (int t = 0; t < size(); t++) {
    		Attribute2 attr = getAttributeAt(t);
    		if (attr.getType().equals(oid)) {
    			return attr;
    		}
    	}
    	return null;
    }

    public void addAttribute(Attribute2 attr) {
    	attributes.add(attr);
    }
    
    public DERObject toASN1Object() {

        return new DERSet(attributes);
    }
}
