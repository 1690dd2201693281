/*
 * Holds a SET of recipient infos and encodes it as a DER SET. A ValueSet starts empty, with one
 * RecipientInfo, or with the elements of a decoded ASN.1 SET. Elements are stored in the form they
 * were added in, and getItem converts the element at the given index on each call through
 * RecipientInfo.getInstance.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.resources.Resource;

public class ValueSet extends ASN1Encodable {
    ASN1EncodableVector values;

    public ValueSet() {
    	values = new ASN1EncodableVector();
    }

	public int size() {
		return values.size();
	}
	
    /**
     * Copies the set's elements in order; an empty set gives an empty ValueSet.
     */
    public ValueSet(com.soltato.jcaos.asn1.ASN1Set set) {
    	values = new ASN1EncodableVector();
        values = new ASN1EncodableVector();
        for (int j = 0; j < set.size(); j++) {
            values.add(set.getObjectAt(j));
            
        }
    }

    public static ValueSet getInstance(ASN1TaggedObject ato, boolean explicit) {
        return getInstance(com.soltato.jcaos.asn1.ASN1Set.getInstance(ato, explicit));
    }

    public ValueSet(RecipientInfo recipientInfo) {     
    	values = new ASN1EncodableVector();
        
        values.add(recipientInfo);
    }

    public static ValueSet getInstance(Object obj) {
 	   if (obj instanceof ValueSet) {
 		   return (ValueSet)obj;
 	   } else if (obj instanceof com.soltato.jcaos.asn1.ASN1Set) {
 		   return new ValueSet((com.soltato.jcaos.asn1.ASN1Set) obj);
 	   } else {
 		   throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
 	   }
    }
    
    public RecipientInfo getItem(int i) {
    	return RecipientInfo.getInstance(values.get(i));
    }
    
    public void addItem(RecipientInfo item) {
    	values.add(item);
    }

	@Override
	public DERObject toASN1Object() {

		return new DERSet(values);
	}        
}
