/*
 * Holds an AlgorithmIdentifier paired with an octet-string value and serves as the first element
 * of EncryptedContent. Decoding reads a plain two-element sequence with the value as an OCTET
 * STRING in the second position. toASN1Object wraps the value in context tag [0] before writing
 * it.
 */
package com.soltato.jcaos.asn1.n;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

public class VID extends ASN1Encodable {
	AlgorithmIdentifier algorithm;
	ASN1OctetString value;
	
	/**
	 * Exactly two elements are needed: the algorithm first, then the value, which
	 * ASN1OctetString.getInstance must accept.
	 */
	public VID(ASN1Sequence s) {
		if( s.size() != 2 ) 
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidFormat( "VID" ) );
		
		algorithm = AlgorithmIdentifier.getInstance( s.getObjectAt( 0 ) );
		value = ASN1OctetString.getInstance( s.getObjectAt( 1 ) );
	}
	
	public static VID getInstance( ASN1TaggedObject o, boolean explicit ) {
		return new VID( ASN1Sequence.getInstance( o, explicit ) );
	}
	
	/**
	 * The raw bytes are wrapped in a DEROctetString, which is what getValue returns.
	 */
	public VID(AlgorithmIdentifier algorithm, byte[] value) {
		this.algorithm = algorithm;
		this.value = new DEROctetString( value );
	}

	public static VID getInstance( Object obj ) {
		if( obj instanceof VID )
			return (VID) obj;
		if( obj instanceof ASN1Sequence )
			return new VID( (ASN1Sequence) obj );
		throw new IllegalArgumentException( Resource.getErrMsg( "err.unknown.object" ) );
	}

	public AlgorithmIdentifier getAlgorithm() {
		return algorithm;
	}

	public ASN1OctetString getValue() {
		return value;
	}

	@Override
	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();
		
		v.add( algorithm );
		// The value is written as a DERTaggedObject with tag number 0 rather than as a bare octet
		// string.
		v.add( new DERTaggedObject( 0, value ) );
		
		return new DERSequence( v );
	}
	
}
