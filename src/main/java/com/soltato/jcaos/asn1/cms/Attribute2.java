/*
 * Models one attribute as a type identifier plus a group of values, read from and written to a
 * two-element SEQUENCE whose second element is a SET. Parsing copies the set members into a vector
 * in order. Encoding wraps that vector back into a DER SET after the identifier. getInstance
 * returns an existing Attribute2 unchanged and parses an ASN1Sequence, so callers may pass either
 * form.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.resources.Resource;

public class Attribute2 extends ASN1Encodable {
	DERObjectIdentifier type;
	ASN1EncodableVector values;

	public Attribute2(ASN1Sequence sequence) {
		int guard = ContentInfo.guard;
		// Exactly two elements are accepted, the type and the value set; one or three elements are
		// rejected before any field is set.
		if (sequence.size() != 2) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("Attribute"));
		} else {
			this.type = DERObjectIdentifier.getInstance(sequence.getObjectAt(0));
			this.values = new ASN1EncodableVector();
			// The second element goes through ASN1Set.getInstance, so it must be convertible to a
			// set before its members are copied.
			ASN1Set valueSet = ASN1Set.getInstance(sequence.getObjectAt(1));
			int index = 0;

			while (index < valueSet.size()) {
				this.values.add(valueSet.getObjectAt(index));
				++index;
				if (guard != 0) {
					break;
				}
			}

		}
	}

	public DERObjectIdentifier getType() {
		return this.type;
	}

	/**
	 * The vector reference itself is stored, so later additions to it by the caller appear in the
	 * encoding.
	 */
	public Attribute2(DERObjectIdentifier type, ASN1EncodableVector values) {
		this.type = type;
		this.values = values;
	}

	public static Attribute2 getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(taggedObject, explicit));
	}

	public Attribute2(String type, ASN1EncodableVector values) {
		this(new DERObjectIdentifier(type), values);
	}

	public static Attribute2 getInstance(Object obj) {
		if (obj instanceof Attribute2) {
			return (Attribute2) obj;
		} else if (obj instanceof ASN1Sequence) {
			return new Attribute2((ASN1Sequence) obj);
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public ASN1EncodableVector getValues() {
		return this.values;
	}

	public DERObject toASN1Object() {
		DEREncodableVector vector = new ASN1EncodableVector();
		vector.add(this.type);
		// Values are kept as a plain vector and only become a SET here, at encoding time.
		vector.add(new DERSet(this.values));
		return new DERSequence(vector);
	}
}
