/*
 * Holds an ordered list of attribute entries and encodes it as a DER SEQUENCE, unlike the
 * SET-based collections beside it. Decoding copies the raw elements of an ASN1Sequence without
 * converting them, so getItemAt returns whatever was stored: a parsed element, or an Attribute2
 * added later.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class AttributeSequence extends ASN1Encodable {
	ASN1EncodableVector items = new ASN1EncodableVector();

	public int size() {
		return this.items.size();
	}

	public AttributeSequence() {
	}

	/**
	 * Elements are copied in sequence order and left undecoded, so a malformed attribute is not
	 * detected here.
	 */
	public AttributeSequence(ASN1Sequence sequence) {
		int guard = ContentInfo.guard;
		int index = 0;

		while (index < sequence.size()) {
			this.items.add(sequence.getObjectAt(index));
			++index;
			if (guard != 0) {
				break;
			}
		}

	}

	public static AttributeSequence getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(taggedObject, explicit));
	}

	public static AttributeSequence getInstance(Object obj) {
		if (obj instanceof AttributeSequence) {
			return (AttributeSequence) obj;
		} else if (obj instanceof ASN1Sequence) {
			return new AttributeSequence((ASN1Sequence) obj);
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	/**
	 * Returns the stored object without conversion; the caller must handle both raw and Attribute2
	 * entries.
	 */
	public Object getItemAt(int index) {
		return this.items.get(index);
	}

	public void addAttribute(Attribute2 attribute) {
		this.items.add(attribute);
	}

	public DERObject toASN1Object() {
		return new DERSequence(this.items);
	}
}
