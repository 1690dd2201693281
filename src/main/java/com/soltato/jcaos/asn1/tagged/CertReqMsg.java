/*
 * Models a certificate request message made of a required CertRequest, an optional
 * proof-of-possession choice carried as a tagged object, and optional registration info kept as a
 * vector of raw elements. The sequence constructor tells the optional parts apart by kind, tagged
 * object versus sequence, rather than by fixed position. toASN1Object writes the parts back in the
 * same order and skips any that are null.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;

public class CertReqMsg
				extends ASN1Encodable {
	CertRequest certReq;
	TaggedChoice pop;
	ASN1EncodableVector regInfo;

	public CertReqMsg( ASN1Sequence seq ) {
		// idx is the position of the next unconsumed element; it moves to 2 only when a
		// proof-of-possession element was found at position 1.
		int idx = 1;

		if((seq.size()<1) || (seq.size()>3))
			throw new IllegalArgumentException("Bad sequence size : "+seq.size());

		int i;

		i = seq.size();
		// i counts the optional elements still unconsumed. Example: [certReq, regInfoSeq] gives i
		// = 1; element 1 is not tagged, so pop stays null and idx stays 1, the sequence at 1
		// becomes regInfo, and i reaches 0.
		--i;

		this.certReq = CertRequest.getInstance(seq.getObjectAt(0));

		if((i > 0) && (seq.getObjectAt(1) instanceof ASN1TaggedObject)) {
			this.pop = TaggedChoice.getInstance((ASN1TaggedObject)seq.getObjectAt(1));
			--i;
			idx = 2;
		}

		if((i > 0) && (seq.getObjectAt(idx) instanceof ASN1Sequence)) {
			ASN1Sequence tmp =ASN1Sequence.getInstance(seq.getObjectAt(idx));
			this.regInfo = new ASN1EncodableVector();
			for( int j = 0 ; j<tmp.size() ; j++ ) {
				this.regInfo.add(tmp.getObjectAt(j));
			}

			--i;
		}

		// An element that is neither a tagged choice at position 1 nor a sequence at idx leaves i
		// above 0 and is rejected here.
		if( i != 0 ) throw new IllegalArgumentException("sequence is not CertReqMsg format.");
	}


	public static CertReqMsg getInstance( ASN1TaggedObject tagged, boolean explicit ) {
		return getInstance(ASN1Sequence.getInstance(tagged, explicit));
	}

	public CertReqMsg( CertRequest certReq, TaggedChoice pop, ASN1EncodableVector aRegInfo ) {
		this.certReq = certReq;
		this.pop = pop;
		this.regInfo = aRegInfo;
	}

	public static CertReqMsg getInstance( Object obj ) {
		if( obj instanceof CertReqMsg ) return (CertReqMsg)obj;
		if( obj instanceof ASN1Sequence ) return new CertReqMsg((ASN1Sequence)obj);

		throw new IllegalArgumentException("unknown object in getInstance.");
	}

	public CertRequest getCertReq() {
		return this.certReq;
	}

	public TaggedChoice getPop() {
		return this.pop;
	}

	public ASN1EncodableVector getRegInfo() {
		return this.regInfo;
	}

	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();

		v.add(this.certReq);
		if( this.pop != null ) v.add(this.pop);
		if( this.regInfo != null ) v.add(new DERSequence(this.regInfo));

		return new DERSequence(v);
	}
}
