/*
 * Holds a list of control entries as undecoded elements and converts an entry to
 * AttributeTypeAndValue only when it is read. Lookup by object identifier scans the entries in
 * order through the positional getter, and toASN1Object writes the vector back as one sequence.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.AttributeTypeAndValue;

public class Controls
				extends ASN1Encodable {
	ASN1EncodableVector controls;

	public Controls( ASN1EncodableVector controls ) {
		this.controls = controls;
	}

	public int size() {
		return this.controls.size();
	}

	public Controls( ASN1Sequence seq ) {
		int i;

		this.controls = new ASN1EncodableVector();

		for( i=0 ; i<seq.size() ; i++ ) {
			this.controls.add(seq.getObjectAt(i));
		}
	}

	public static Controls getInstance( ASN1TaggedObject tagged, boolean explicit ) {
		return getInstance(ASN1Sequence.getInstance(tagged, explicit));
	}

	public static Controls getInstance( Object obj ) {
		if( obj instanceof Controls ) return (Controls)obj;
		if( obj instanceof ASN1Sequence ) return new Controls((ASN1Sequence)obj);

		throw new IllegalArgumentException("unknown object in getInstance.");
	}

	public AttributeTypeAndValue getControl( int pos ) {
		return AttributeTypeAndValue.getInstance(this.controls.get(pos));
	}

	/**
	 * Returns the first entry whose type equals oid, or null when none matches or the list is
	 * empty. Each step converts an entry, so an exception from converting an entry before the
	 * match ends the search instead of returning null.
	 */
	public AttributeTypeAndValue getControl( DERObjectIdentifier oid ) {
		int i;

		for( i=0 ; i<this.size() ; i++ ) {
			AttributeTypeAndValue atav = this.getControl(i);
			if(atav.getType().equals(oid)) return atav;
		}

		return null;
	}

	public DERObject toASN1Object() {
		return new DERSequence(this.controls);
	}
}
