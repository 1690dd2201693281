/*
 * Represents a certificate request as an integer request id, a CertTemplate and an optional
 * Controls block. The sequence constructor reads these by fixed position and requires two or three
 * elements. toASN1Object writes them back in that order and leaves out controls when it is null.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;

public class CertRequest
				extends ASN1Encodable {
	DERInteger certReqId;
	CertTemplate certTemplate;
	Controls controls;

	public CertRequest( int certReqId, CertTemplate template, Controls controls ) {
		// The int id is wrapped as a DERInteger, so both constructors leave the field with the
		// same type that getCertReqId and encoding use.
		this.certReqId = new DERInteger(certReqId);
		this.certTemplate = template;
		this.controls = controls;
	}

	public DERInteger getCertReqId() {
		return this.certReqId;
	}

	public CertRequest( ASN1Sequence seq ) {

		if((seq.size()<2) || (seq.size()>3))
			throw new IllegalArgumentException("bad sequence size : "+seq.size());

		this.certReqId = DERInteger.getInstance(seq.getObjectAt(0));
		this.certTemplate = CertTemplate.getInstance(seq.getObjectAt(1));

		// A third element is always read as Controls; Controls.getInstance throws
		// IllegalArgumentException if it is not a sequence.
		if( seq.size() == 3 ) this.controls = Controls.getInstance(seq.getObjectAt(2));
	}

	public static CertRequest getInstance( ASN1TaggedObject tagged,boolean explicit ) {
		return getInstance((ASN1Sequence)tagged.getObject());
	}

	public static CertRequest getInstance( Object obj ) {
		if( obj instanceof CertRequest ) return (CertRequest)obj;
		if( obj instanceof ASN1Sequence ) return new CertRequest((ASN1Sequence)obj);

		throw new IllegalArgumentException("unknown object in getInstance.");
	}

	public CertTemplate getCertTemplate() {
		return this.certTemplate;
	}

	public Controls getControls() {
		return this.controls;
	}

	public DERObject toASN1Object() {
		DEREncodableVector v =new ASN1EncodableVector();

		v.add(this.certReqId);
		v.add(this.certTemplate);
		if( this.controls != null ) v.add(this.controls);

		return new DERSequence(v);
	}
}
