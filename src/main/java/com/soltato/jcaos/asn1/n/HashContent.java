/*
 * Holds a two-element SEQUENCE of a PrintableString label followed by a hash value as a BIT
 * STRING. Instances come from a decoded sequence, a tagged object, or a String or byte-array label
 * plus raw hash bytes. toASN1Object writes the label first and the hash second.
 */
package com.soltato.jcaos.asn1.n;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERPrintableString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class HashContent extends ASN1Encodable {
	DERPrintableString text;
	DERBitString hashValue;
	
	/**
	 * Exactly two elements are accepted, and each getInstance call does the type checking for its
	 * own position.
	 */
	public HashContent(ASN1Sequence s) {
		if( s.size() != 2 ) 
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidFormat( "HashContent" ) );
		
		text = DERPrintableString.getInstance( s.getObjectAt( 0 ) );
		hashValue = DERBitString.getInstance( s.getObjectAt( 1 ) );
	}

	public DERPrintableString getText() {
		return text;
	}

	public HashContent(String text, byte[] hashvalue) {
		this.text = new DERPrintableString( text );
		this.hashValue = new DERBitString( hashvalue );
	}
	
	/**
	 * explicit is forwarded to ASN1Sequence.getInstance, which decides how the tagged content is
	 * unwrapped before parsing.
	 */
	public static HashContent getInstance( ASN1TaggedObject o, boolean explicit ) {
		return new HashContent( ASN1Sequence.getInstance( o, explicit ) );
	}
	
	/**
	 * Same as the String form, but the raw label bytes go straight to DERPrintableString.
	 */
	public HashContent(byte[] text, byte[] hashvalue) {
		this.text = new DERPrintableString( text );
		this.hashValue = new DERBitString( hashvalue );
	}
	
	public static HashContent getInstance( Object obj ) {
		if( obj instanceof HashContent )
			return (HashContent) obj;
		if( obj instanceof ASN1Sequence )
			return new HashContent( (ASN1Sequence) obj );
		throw new IllegalArgumentException( Resource.getErrMsg( "err.unknown.object" ) );
	}

	public DERBitString getHashValue() {
		return hashValue;
	}

	@Override
	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();
		
		v.add( text );
		v.add( hashValue );
		
		return new DERSequence( v );
	}
}
