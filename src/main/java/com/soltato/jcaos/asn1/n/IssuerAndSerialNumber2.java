/*
 * Represents a SEQUENCE of an issuer Name and a serial INTEGER, the form EncryptedVidInfo reads
 * under tag [3] as its certificate identifier. The sequence constructor checks the count and
 * converts each element, and the value constructor wraps a BigInteger serial. toASN1Object writes
 * the issuer, then the serial.
 */
package com.soltato.jcaos.asn1.n;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

public class IssuerAndSerialNumber2 extends ASN1Encodable {
	Name issuer;
	DERInteger serialNumber;
	
	/**
	 * Exactly two elements are needed. Name.getInstance and DERInteger.getInstance decide whether
	 * each position holds an acceptable type.
	 */
	public IssuerAndSerialNumber2(ASN1Sequence s) {
		if( s.size() != 2 ) 
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidFormat( "IssuerAndSerialNumber" ) );
		
		issuer = Name.getInstance( s.getObjectAt( 0 ) );
		serialNumber = DERInteger.getInstance( s.getObjectAt( 1 ) );
	}
	
	/**
	 * EncryptedVidInfo calls this with explicit set to true, and the flag is forwarded unchanged
	 * to ASN1Sequence.getInstance.
	 */
	public static IssuerAndSerialNumber2 getInstance( ASN1TaggedObject o, boolean explicit ) {
		return new IssuerAndSerialNumber2( ASN1Sequence.getInstance( o, explicit ) );
	}
	
	public IssuerAndSerialNumber2(Name issuer, BigInteger serialNumber) {
		this.issuer = issuer;
		this.serialNumber = new DERInteger( serialNumber );
	}

	public static IssuerAndSerialNumber2 getInstance( Object obj ) {
		if( obj instanceof IssuerAndSerialNumber2 )
			return (IssuerAndSerialNumber2) obj;
		if( obj instanceof ASN1Sequence )
			return new IssuerAndSerialNumber2( (ASN1Sequence) obj );
		throw new IllegalArgumentException( Resource.getErrMsg( "err.unknown.object" ) );
	}

	public Name getIssuer() {
		return issuer;
	}

	public DERInteger getSerialNumber() {
		return serialNumber;
	}

	@Override
	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();
		
		v.add( issuer );
		v.add( serialNumber );
		
		return new DERSequence( v );
	}
	
}
