/*
 * Keeps a set of attributes as raw elements and converts each one to Attribute2 only when it is
 * read. getAttributeAt passes the stored element through Attribute2.getInstance. A parsed
 * ASN1Sequence is therefore decoded on every access, while an added Attribute2 is returned as is.
 * getAttribute scans the entries in order, and toASN1Object writes all of them back as a DER SET.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.resources.Resource;

public class Attributes2 extends ASN1Encodable {
	ASN1EncodableVector items = new ASN1EncodableVector();

	public int size() {
		return this.items.size();
	}

	public Attributes2() {
	}

	/**
	 * Members are stored in set order and not decoded until they are read.
	 */
	public Attributes2(ASN1Set set) {
		int guard = ContentInfo.guard;
		int index = 0;

		while (index < set.size()) {
			this.items.add(set.getObjectAt(index));
			++index;
			if (guard != 0) {
				break;
			}
		}

	}

	public static Attributes2 getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		return getInstance(ASN1Set.getInstance(taggedObject, explicit));
	}

	public static Attributes2 getInstance(Object obj) {
		if (obj instanceof Attributes2) {
			return (Attributes2) obj;
		} else if (obj instanceof ASN1Set) {
			return new Attributes2((ASN1Set) obj);
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public Attribute2 getAttributeAt(int index) {
		return Attribute2.getInstance(this.items.get(index));
	}

	/**
	 * Returns the first entry whose type equals the given identifier, or null when none matches or
	 * the set is empty. Each entry is decoded during the scan, so a malformed entry before the
	 * match raises IllegalArgumentException.
	 */
	public Attribute2 getAttribute(DERObjectIdentifier type) {
		int guard = ContentInfo.guard;
		int index = 0;

		while (index < this.size()) {
			Attribute2 attribute = this.getAttributeAt(index);
			if (attribute.getType().equals(type)) {
				return attribute;
			}

			++index;
			if (guard != 0) {
				break;
			}
		}

		return null;
	}

	public void addAttribute(Attribute2 attribute) {
		this.items.add(attribute);
	}

	public DERObject toASN1Object() {
		return new DERSet(this.items);
	}
}
