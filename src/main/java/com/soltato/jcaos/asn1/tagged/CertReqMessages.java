/*
 * Wraps a sequence of certificate request messages, storing each element as given and converting
 * one to CertReqMsg only when getCertReqMsg is called. Decoding accepts a sequence of any length,
 * including empty, and toASN1Object writes the stored elements back as one sequence in the same
 * order.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;

public class CertReqMessages
				extends ASN1Encodable {
	ASN1EncodableVector messages;

	public CertReqMessages( ASN1EncodableVector messages ) {
		this.messages = messages;
	}

	public int size() {
		return this.messages.size();
	}

	public CertReqMessages( ASN1Sequence seq ) {		
		int i;

		this.messages = new ASN1EncodableVector();

		for( i=0 ; i<seq.size() ; i++ ) {
			this.messages.add(seq.getObjectAt(i));
		}
	}

	public static CertReqMessages getInstance( ASN1TaggedObject tagged, boolean explicit ) {
		return getInstance(ASN1Sequence.getInstance(tagged, explicit));
	}

	public static CertReqMessages getInstance( Object obj ) {
		if( obj instanceof CertReqMessages ) return (CertReqMessages)obj;
		if( obj instanceof ASN1Sequence ) return new CertReqMessages((ASN1Sequence)obj);

		throw new IllegalArgumentException("unknown object in getInstance.");
	}

	/**
	 * Conversion goes through CertReqMsg.getInstance, which throws IllegalArgumentException if the
	 * stored element is neither a CertReqMsg nor an ASN1Sequence.
	 */
	public CertReqMsg getCertReqMsg( int pos ) {
		return CertReqMsg.getInstance(this.messages.get(pos));
	}

	public DERObject toASN1Object() {
		return new DERSequence(this.messages);
	}
}
