/*
 * Models a SEQUENCE of a UTF8String followed by an optional nested sequence of extra elements. The
 * extras are kept as a vector, and both getExtras and toASN1Object wrap them in a fresh
 * DERSequence on each call. The encoding leaves out the nested sequence when there are no extras.
 */
package com.soltato.jcaos.asn1.n;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERUTF8String;
import com.soltato.jcaos.resources.Resource;

public class IdentifyData extends ASN1Encodable {
	DERUTF8String text;
	ASN1EncodableVector extras;
	
	public IdentifyData(ASN1Sequence s) {
		if( s.size() < 1 || s.size() > 2 )
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidFormat( "IdentifyData" ) );		

		text = DERUTF8String.getInstance( s.getObjectAt( 0 ) );
		
		// The nested sequence's elements are copied one by one into a new vector. An empty nested
		// sequence still gives a non-null, empty vector, so it is written back as an empty
		// sequence rather than omitted.
		if( s.size() == 2 ) {
			ASN1Sequence extra = ASN1Sequence.getInstance( s.getObjectAt( 1 ) );
			
			extras = new ASN1EncodableVector();
			
			for( int i=0; i < extra.size(); i++ )
				extras.add( extra.getObjectAt( i ) );
		}
	}

	public DERUTF8String getText() {
		return text;
	}

	public IdentifyData(String text) {
		this.text = new DERUTF8String( text );
	}
	
	public static IdentifyData getInstance( ASN1TaggedObject o, boolean explicit ) {
		return new IdentifyData( ASN1Sequence.getInstance( o, explicit ) );
	}
	
	/**
	 * The caller's vector is stored as given, so later additions to it show up in getExtras and in
	 * the encoding.
	 */
	public IdentifyData(String text, ASN1EncodableVector extras) {
		this.text = new DERUTF8String( text );
		this.extras = extras;
	}

	public static IdentifyData getInstance( Object obj ) {
		if( obj instanceof IdentifyData )
			return (IdentifyData) obj;
		if( obj instanceof ASN1Sequence )
			return new IdentifyData( (ASN1Sequence) obj );
		throw new IllegalArgumentException( Resource.getErrMsg( "err.unknown.object" ) );
	}

	public DERSequence getExtras() {
		if( extras != null )
			return new DERSequence( extras );
		return null;
	}

	@Override
	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();
		
		v.add( text );
		if( extras != null )
			v.add( new DERSequence( extras ) );
		
		return new DERSequence( v );
	}
	
}
