/*
 * Models a SEQUENCE holding a status BIT STRING followed by an optional PKIFreeText element. It
 * decodes from an ASN1Sequence and re-encodes in the same order. getInstance passes existing
 * instances through and parses sequences, and toASN1Object writes the fields in the order the
 * sequence constructor reads them.
 */
package com.soltato.jcaos.asn1.m;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.l.PKIFreeText;
import com.soltato.jcaos.resources.Resource;

public class UcpIdStatus extends ASN1Encodable {
	public static boolean flag;
	
	DERBitString status;
	PKIFreeText issuerSerial;
	
	/**
	 * Accepts one or two elements, with nLen counting what is still unconsumed. A second element
	 * that is not a sequence is left over and rejected. For example, with size 2 and a string as
	 * the second element, nLen goes from 2 to 1, the branch is skipped, and the final check
	 * throws.
	 */
	public UcpIdStatus(ASN1Sequence obj) {
		if( obj.size() < 1  || obj.size() > 2  )
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidFormat( "UCPIDStatus" ) );
		int nLen = obj.size();
		int nIndex = 0;
		status = DERBitString.getInstance( obj.getObjectAt( nIndex++ ) );
		nLen--;
		
		if( 0 < nLen && obj.getObjectAt( nIndex ) instanceof ASN1Sequence ) {
			issuerSerial = PKIFreeText.getInstance( obj.getObjectAt( nIndex++ ) );
			nLen--;
		}
		if( nLen != 0 ) {
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidFormat( "UCPIDStatus" ) );
		}
	}
	
	public DERBitString getStatus() {
		return status;
	}

	public UcpIdStatus( DERBitString status, PKIFreeText issuerSerial ) {
		this.status = status;
		this.issuerSerial = issuerSerial;
	}
	
	public static UcpIdStatus getInstance( Object obj ) {
		if( obj instanceof UcpIdStatus )
			return (UcpIdStatus) obj;
		if( obj instanceof ASN1Sequence )
			return new UcpIdStatus( (ASN1Sequence) obj );
		throw new IllegalArgumentException( Resource.getErrMsg( "err.unknown.object" ) );
	}
	
	public PKIFreeText getIssuerSerial() {
		return issuerSerial;
	}

	@Override
	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();
		v.add( status );
		if( issuerSerial != null )
			v.add( issuerSerial );
		
		return new DERSequence( v );
	}

}
