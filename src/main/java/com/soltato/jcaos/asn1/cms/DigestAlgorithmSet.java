/*
 * Holds a list of algorithm identifiers that is read from and written as a SET. Parsing copies the
 * set members unchanged. getAlgorithmIdentifierAt converts the element at an index with
 * AlgorithmIdentifier.getInstance on every call, and toASN1Object wraps the whole vector in a DER
 * SET. An empty set gives size 0 and encodes as an empty SET.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

public class DigestAlgorithmSet extends ASN1Encodable {
	ASN1EncodableVector items = new ASN1EncodableVector();

	public int size() {
		return this.items.size();
	}

	public DigestAlgorithmSet() {
	}

	/**
	 * Members are stored in set order without decoding, so a malformed identifier fails only when
	 * it is read.
	 */
	public DigestAlgorithmSet(ASN1Set set) {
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

	public static DigestAlgorithmSet getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		return getInstance(ASN1Set.getInstance(taggedObject, explicit));
	}

	public static DigestAlgorithmSet getInstance(Object obj) {
		if (obj instanceof DigestAlgorithmSet) {
			return (DigestAlgorithmSet) obj;
		} else if (obj instanceof ASN1Set) {
			return new DigestAlgorithmSet((ASN1Set) obj);
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	/**
	 * Handles both parsed elements and identifiers added with addAlgorithmIdentifier, because
	 * getInstance accepts either.
	 */
	public AlgorithmIdentifier getAlgorithmIdentifierAt(int index) {
		return AlgorithmIdentifier.getInstance(this.items.get(index));
	}

	public void addAlgorithmIdentifier(AlgorithmIdentifier algorithmIdentifier) {
		this.items.add(algorithmIdentifier);
	}

	public DERObject toASN1Object() {
		return new DERSet(this.items);
	}
}
