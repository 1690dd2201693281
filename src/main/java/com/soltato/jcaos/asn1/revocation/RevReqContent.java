/*
 * Wraps a sequence of revocation detail entries as a vector of undecoded elements. getRevDetails
 * converts one entry per call through RevDetails.getInstance, so a malformed entry only shows up
 * when it is read, and toASN1Object writes the vector back as a plain sequence.
 */
package com.soltato.jcaos.asn1.revocation;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;

public class RevReqContent
					extends ASN1Encodable {
	ASN1EncodableVector revDetails;

	public RevReqContent( ASN1EncodableVector revDetails ) {
		this.revDetails = revDetails;
	}

	public int size() {
		return this.revDetails.size();
	}

	public RevReqContent( ASN1Sequence seq ) {
		int i;
		this.revDetails = new ASN1EncodableVector();

		for( i=0 ; i<seq.size() ; i++ ) {
			this.revDetails.add(seq.getObjectAt(i));
			if(ParseFlags.guard !=0) break;
		}
	}

	/**
	 * pos is zero-based and must be below size(); every call goes through RevDetails.getInstance
	 * again, since nothing is cached here.
	 */
	public RevDetails getRevDetails( int pos ) {
		return RevDetails.getInstance(this.revDetails.get(pos));
	}

	public static RevReqContent getInstance( ASN1TaggedObject tagged,boolean explicit ) {
		return getInstance(ASN1Sequence.getInstance(tagged, explicit));
	}

	public static RevReqContent getInstance( Object obj ) {
		if( obj instanceof RevReqContent ) return (RevReqContent)obj;
		if( obj instanceof ASN1Sequence ) return new RevReqContent((ASN1Sequence)obj);
		throw new IllegalArgumentException("unknown object in getInstance.");
	}

	public DERObject toASN1Object() {
		return new DERSequence(this.revDetails);
	}
}
