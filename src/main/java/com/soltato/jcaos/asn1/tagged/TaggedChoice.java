/*
 * Represents a tagged CHOICE in which the tag number selects the kind of value: 0 for a null
 * element, 1 for PopoSigningKey2 and 2 for ProofOfPossession. Each typed getter returns the value
 * only when the tag matches and returns null otherwise. toASN1Object writes the value under its
 * tag with implicit tagging. The parsing constructor reads the static FlowCounter.counter, which
 * is state held by another class.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1NullType;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERNullElement;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERTaggedObject;

public class TaggedChoice extends ASN1Encodable implements ASN1Choice{

	int tag = 0;
	DEREncodable value;
    /**
     * By default the tag is 0 and the value is a null element.
     */
    public TaggedChoice() {

        value = new DERNullElement();
    }

    /**
     * The explicit flag is not used; the inner object is passed on and must itself be a
     * TaggedChoice or a tagged object.
     */
    public static TaggedChoice getInstance(ASN1TaggedObject ato, boolean explicit) {
        return getInstance(ato.getObject());
    }

	/**
	 * The tag is stored without being checked against the value, and getChoiceTwo returns the
	 * value only if the tag is 2.
	 */
	public TaggedChoice(int tag, ProofOfPossession value) {
		this.tag = tag;
		this.value = value;
	}
	
	public static TaggedChoice getInstance(Object obj) {
 	   if (obj instanceof TaggedChoice) {
 		   return (TaggedChoice)obj;
 	   } else if (obj instanceof ASN1TaggedObject) {
 		   return new TaggedChoice((ASN1TaggedObject)obj);
 	   } else {
 		   throw new IllegalArgumentException("unknown object in getInstance.");
 	   }
    }
	/**
	 * Tag numbers other than 0, 1 and 2 throw. For tags 1 and 2 the inner value is parsed as
	 * explicitly tagged, and when the counter is 0 each case stops right after its own assignment.
	 */
	public TaggedChoice(ASN1TaggedObject taggedObject) {
		int i = FlowCounter.counter;
        tag = taggedObject.getTagNo();
        switch(tag) {
        case 0:
	    	this.value = new DERNullElement();
	    	if(i == 0)
	    		break;
	    case 1:
	    	this.value = PopoSigningKey2.getInstance(taggedObject, true);
	    	if(i == 0)
	    		break;
		case 2:
			this.value = ProofOfPossession.getInstance(taggedObject, true);
			if(i == 0)
			    break;
		default:
			throw new IllegalArgumentException("The tag (" + tag + ") is not supported.");
        }
	}

	public ASN1NullType getNullValue() {
		if (this.tag == 0) {
			return (DERNullElement)this.value;
		}
		return null;
	}

	public TaggedChoice(PopoSigningKey2 popoSigningKey2) {
		tag = 1;
		this.value = popoSigningKey2;
	}

	public PopoSigningKey2 getChoiceOne() {
		if (this.tag == 1) {
			return (PopoSigningKey2)this.value;
		}
		return null;
	}
	
	public ProofOfPossession getChoiceTwo() {
		if (this.tag == 2) {
			return (ProofOfPossession)this.value;
		}
		return null;
	}
	
	public DERObject toASN1Object() {
		return new DERTaggedObject(false, tag, value);
	}
}
