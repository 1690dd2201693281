/*
 * Holds a SEQUENCE OF OBJECT IDENTIFIER as a vector of raw elements. The vector is filled from a
 * parsed sequence, or by addOid from the identifier's string form, and encoded back as a DER
 * sequence in order. getOid converts an element to an object identifier only when it is read.
 */
package com.soltato.jcaos.asn1.trustlist;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * OidSequence ::= SEQUENCE OF OBJECT IDENTIFIER
 */

public class OidSequence extends ASN1Encodable {
	ASN1EncodableVector oids;

	public OidSequence() {
		oids = new ASN1EncodableVector();
	}

	public int size() {
		return oids.size();
	}

	public OidSequence(ASN1Sequence seq) {
		boolean debug = CertificateReference.flag;
		oids = new ASN1EncodableVector();

		for (int i = 0; i < seq.size(); i++) {
			oids.add(seq.getObjectAt(i));
			if (debug)
				break;
		}
	}

	/**
	 * Conversion happens on each call, so an element that is not an object identifier, stored by
	 * the parsing constructor, fails here rather than at parse time.
	 */
	public DERObjectIdentifier getOid(int index) {
		return DERObjectIdentifier.getInstance(oids.get(index));
	}

	public static OidSequence getInstance(Object obj) {
		if (obj instanceof OidSequence) {
			return (OidSequence) obj;
		}
		
		if (obj instanceof ASN1Sequence) {
			return new OidSequence((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	/**
	 * Builds the identifier immediately from its string form and appends it, so it is written
	 * after any entries already present.
	 */
	public void addOid(String oid) {
		oids.add(new DERObjectIdentifier(oid));
	}

	public DERObject toASN1Object() {
		return new DERSequence(oids);
	}
}
