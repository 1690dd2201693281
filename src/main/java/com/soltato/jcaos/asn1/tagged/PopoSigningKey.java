/*
 * Pairs a PrivateKeyInfo2 value with an optional second element that is either a UTF8 string or a
 * GeneralName, never both when decoded. The sequence constructor reads the first element as the
 * type, then checks whether the second is a DERUTF8String and passes anything else to
 * GeneralName.getInstance. The value constructors each set only the combination they take, and
 * encoding writes the type followed by at most one of the two alternatives.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERUTF8String;
import com.soltato.jcaos.asn1.x509.GeneralName;

public class PopoSigningKey
				extends ASN1Encodable {
	com.soltato.jcaos.asn1.pkcs8.PrivateKeyInfo2 type;
	DERUTF8String text;
	GeneralName generalName;

	public PopoSigningKey( ASN1Sequence seq ) {
		if((seq.size()<1) || (seq.size()>2))
			throw new IllegalArgumentException("sequence size is not 1 or 2.");

		// The first element is required; sequences of a size other than 1 or 2 are rejected before
		// this point.
		this.type = com.soltato.jcaos.asn1.pkcs8.PrivateKeyInfo2.getInstance(seq.getObjectAt(0));

		if( seq.size() == 2 ) {
			// The string check runs first; returning here leaves generalName null.
			if( seq.getObjectAt(1) instanceof DERUTF8String ) {
				this.text = DERUTF8String.getInstance(seq.getObjectAt(1));
				return;
			}
			this.generalName = GeneralName.getInstance(seq.getObjectAt(1));
		}
	}

	public static PopoSigningKey getInstance( ASN1TaggedObject tagged, boolean explicit ) {
		return getInstance(ASN1Sequence.getInstance(tagged, explicit));
	}

	public PopoSigningKey( com.soltato.jcaos.asn1.pkcs8.PrivateKeyInfo2 type ) {
		this.type = type;
	}

	public static PopoSigningKey getInstance( Object obj ) {
		if( obj instanceof PopoSigningKey ) return (PopoSigningKey)obj;
		if( obj instanceof ASN1Sequence ) return new PopoSigningKey((ASN1Sequence)obj);

		throw new IllegalArgumentException("unknown object in getInstance.");
	}

	public PopoSigningKey( com.soltato.jcaos.asn1.pkcs8.PrivateKeyInfo2 type, GeneralName generalName ) {
		this.type = type;
		this.generalName = generalName;
	}

	public com.soltato.jcaos.asn1.pkcs8.PrivateKeyInfo2 getType() {
		return this.type;
	}

	/**
	 * The string argument becomes the text alternative, so getGeneralName returns null for objects
	 * built this way.
	 */
	public PopoSigningKey( com.soltato.jcaos.asn1.pkcs8.PrivateKeyInfo2 type, String serial ) {
		this.type = type;
		this.text = new DERUTF8String(serial);
	}

	public DERUTF8String getText() {
		return this.text;
	}

	public GeneralName getGeneralName() {
		return this.generalName;
	}

	/**
	 * text takes priority when encoding. If both text and generalName are null, only the
	 * type is encoded.
	 */
	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();

		v.add(this.type);
		if( this.text != null ) {
			v.add(this.text);
		} else if( this.generalName != null ) {
			v.add(this.generalName);
		}

		return new DERSequence(v);
	}
}
