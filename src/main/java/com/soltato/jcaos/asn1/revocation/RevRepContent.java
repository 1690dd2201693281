/*
 * Holds a revocation response as three lists: status entries, then optional entries carried under
 * context tag [0] and tag [1]. Decoding copies the raw elements of each inner sequence into a
 * vector without converting them, so callers turn them into concrete types themselves.
 * toASN1Object rebuilds the outer sequence from the vectors that are non-null, with the same
 * element order that decoding expects.
 */
package com.soltato.jcaos.asn1.revocation;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;

public class RevRepContent
				extends ASN1Encodable {
	/**
	 * Filled by sequence decoding; revCerts and crls stay null when their tagged element is
	 * absent, and toASN1Object uses that null to leave them out.
	 */
	ASN1EncodableVector status;
	ASN1EncodableVector revCerts;		// [0]
	ASN1EncodableVector crls;		// [1]

	public RevRepContent( ASN1EncodableVector status,
						  ASN1EncodableVector revCerts,
						  ASN1EncodableVector crls ) {
		this.status = status;
		this.revCerts = revCerts;
		this.crls = crls;
	}

	public ASN1EncodableVector getStatus() {
		return this.status;
	}

	public RevRepContent( ASN1Sequence seq ) {
		int idx = 0;
		int size = seq.size();

		if( (seq.size()<1) || (seq.size()>3))
			throw new IllegalArgumentException("bad sequence size : "+seq.size());

		// size now counts the optional elements still to consume; each matched tagged element
		// decrements it, and anything left at the end means an unexpected element or order.
		size --;

		int i;
		ASN1Sequence tmpSeq;

		this.status = new ASN1EncodableVector();

		tmpSeq = ASN1Sequence.getInstance(seq.getObjectAt(0));

		for( i=0 ; i<tmpSeq.size() ; i++ ) {
			this.status.add(tmpSeq.getObjectAt(i));
			if(ParseFlags.guard !=0) break;
		}

		idx ++;

		// Element 1 must be a tagged object or the cast throws ClassCastException. Example:
		// [status, [1]crls] gives size 1; tag 1 is not 0, so idx stays 1 and the crls check reads
		// element 1 instead.
		if(( size > 0 ) && (((ASN1TaggedObject)seq.getObjectAt(1)).getTagNo() == 0)) {
			this.revCerts = new ASN1EncodableVector();

			tmpSeq = ASN1Sequence.getInstance((ASN1TaggedObject)seq.getObjectAt(1), true);

			for( i=0 ; i<tmpSeq.size() ; i++ ) {
				this.revCerts.add(tmpSeq.getObjectAt(i));
				if(ParseFlags.guard !=0) break;
			}

			--size;
			idx ++;
		}

		if(( size > 0 ) && (((ASN1TaggedObject)seq.getObjectAt(idx)).getTagNo() == 1)) {
			this.crls = new ASN1EncodableVector();

			tmpSeq = ASN1Sequence.getInstance((ASN1TaggedObject)seq.getObjectAt(idx), true);

			for( i=0 ; i<tmpSeq.size() ; i++ ) {
				this.crls.add(tmpSeq.getObjectAt(i));
				if(ParseFlags.guard !=0) break;
			}

			--size;
		}

		// Example: [status, [2]x] matches neither tag, leaves size at 1 and is rejected here.
		if( size != 0 ) throw new IllegalArgumentException("sequence is not RevRepContent format.");
	}

	public static RevRepContent getInstance(ASN1TaggedObject tagged,boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(tagged, explicit));
	}

	public static RevRepContent getInstance(Object obj) {
		if(obj instanceof RevRepContent) return (RevRepContent)obj;
		else if(obj instanceof ASN1Sequence) return new RevRepContent((ASN1Sequence)obj);
		throw new IllegalArgumentException("unknown object in getInstance.");
	}

	public ASN1EncodableVector getRevCerts() {
		return this.revCerts;
	}

	public ASN1EncodableVector getCrls() {
		return this.crls;
	}

	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();

		v.add(new DERSequence(this.status));
		// Optional lists are written only when non-null, [0] before [1], the order the decoding
		// constructor checks them in.
		if( this.revCerts != null ) v.add(new DERTaggedObject(0, new DERSequence(this.revCerts)));
		if( this.crls != null ) v.add(new DERTaggedObject(1, new DERSequence(this.crls)));

		return new DERSequence(v);
	}
}
