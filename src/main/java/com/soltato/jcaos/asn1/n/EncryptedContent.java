/*
 * Wraps a two-element SEQUENCE of a VID followed by encrypted bytes carried as a BIT STRING.
 * Decoding always ends in the sequence constructor, whether it is called directly, through
 * getInstance(Object) or from a tagged object. toASN1Object writes the same two fields back in
 * that order.
 */
package com.soltato.jcaos.asn1.n;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class EncryptedContent extends ASN1Encodable {
	VID vid;
	DERBitString encryptedContent;

	/**
	 * Exactly two elements are required. The first is handed to VID.getInstance, so it must itself
	 * be a VID or a sequence, and the second must be accepted by DERBitString.getInstance.
	 */
	public EncryptedContent(ASN1Sequence s) {
		if( s.size() != 2 ) 
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidFormat( "EncryptContent" ) );
		
		vid = VID.getInstance( s.getObjectAt( 0 ) );
		encryptedContent = DERBitString.getInstance( s.getObjectAt( 1 ) );
	}
	
	/**
	 * explicit is forwarded unchanged to ASN1Sequence.getInstance, which decides how the tagged
	 * content is unwrapped before the two-element check runs.
	 */
	public static EncryptedContent getInstance( ASN1TaggedObject o, boolean explicit ) {
		return new EncryptedContent( ASN1Sequence.getInstance( o, explicit ) );
	}
	
	public EncryptedContent( VID vid, byte[] encryptedContent ) {
		this.vid = vid;
		this.encryptedContent = new DERBitString( encryptedContent );
	}

	public static EncryptedContent getInstance( Object obj ) {
		if( obj instanceof EncryptedContent )
			return (EncryptedContent) obj;
		if( obj instanceof ASN1Sequence )
			return new EncryptedContent( (ASN1Sequence) obj );
		throw new IllegalArgumentException( Resource.getErrMsg( "err.unknown.object" ) );
	}

	public VID getVid() {
		return vid;
	}

	public DERBitString getEncryptedContent() {
		return encryptedContent;
	}

	@Override
	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();
		
		v.add( vid );
		v.add( encryptedContent );
		
		return new DERSequence( v );
	}
	
}
