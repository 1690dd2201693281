/*
 * Decodes and encodes a SEQUENCE in which every element is context-tagged. The optional version
 * [0] and hash algorithm [1] come first, then the mandatory encryption algorithm [2], certificate
 * identifier [3] and encrypted octets [4]. The sequence constructor walks the elements with a
 * running index and takes an optional field only when its tag matches. toASN1Object emits the same
 * tags in the same order, and the certificate identifier is parsed as an IssuerAndSerialNumber2.
 */
package com.soltato.jcaos.asn1.n;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

public class EncryptedVidInfo extends ASN1Encodable {
	public static int state;
	
	DERInteger version;
	AlgorithmIdentifier hashAlg;
	AlgorithmIdentifier vidEncAlg;
	IssuerAndSerialNumber2 certId;
	ASN1OctetString encryptedVid;
	
	/**
	 * Each element is cast to DERTaggedObject before its tag is read, so an untagged element fails
	 * with a ClassCastException rather than the format message. nCount starts at the element count
	 * and drops by one for each optional field found.
	 */
	public EncryptedVidInfo(ASN1Sequence s) {
		int index = 0;
		int nCount = s.size();
		
		if( ((DERTaggedObject) s.getObjectAt( index )).getTagNo() == 0 ) {
			version = DERInteger.getInstance( (DERTaggedObject) s.getObjectAt( index ), true );
			index++;
			nCount--;
		}
	
		if( ((DERTaggedObject) s.getObjectAt( index )).getTagNo() == 1 ) {
			hashAlg = AlgorithmIdentifier.getInstance( (DERTaggedObject) s.getObjectAt( index ), true );
			index++;
			nCount--;
		}
		
		if( ((DERTaggedObject) s.getObjectAt( index )).getTagNo() != 2 ) 
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidTagNo( "vidEncAlg", 2 ) );
		vidEncAlg = AlgorithmIdentifier.getInstance( (DERTaggedObject) s.getObjectAt( index++ ), true );
		
		if( ((DERTaggedObject) s.getObjectAt( index )).getTagNo() != 3 ) 
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidTagNo( "certID", 3 ) );
		certId = IssuerAndSerialNumber2.getInstance( (DERTaggedObject) s.getObjectAt( index++ ), true );
		
		if( ((DERTaggedObject) s.getObjectAt( index )).getTagNo() != 4 ) 
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidTagNo( "encryptedVID", 4 ) );
		encryptedVid = ASN1OctetString.getInstance( (DERTaggedObject) s.getObjectAt( index++ ), true );

		// The three mandatory fields are subtracted together. For example, tags 1,2,3,4 give
		// nCount 4, then 3 after the hash algorithm, then 0 here. Any element after [4] leaves
		// nCount positive and is rejected.
		nCount -= 3;
		if( nCount != 0 ) {
			throw new IllegalArgumentException( Resource.getErrMsg_InvalidFormat( "EncryptedVID" ) );
		}
	}

	/**
	 * An absent version reads as 0, the same default toASN1Object relies on when it leaves the
	 * field out, so a decoded explicit 0 is also dropped on re-encoding.
	 */
	public DERInteger getVersion() {
		if( version == null )
			return new DERInteger( 0 );
		return version;
	}

	/**
	 * version is never set here, so objects built this way report and encode as version 0. A null
	 * hashAlg is simply left out of the encoding.
	 */
	public EncryptedVidInfo(AlgorithmIdentifier hashAlg, AlgorithmIdentifier certEncAlg,
									IssuerAndSerialNumber2 certid, byte[] encryptedVID) {
		this.hashAlg = hashAlg;
		this.vidEncAlg = certEncAlg;
		this.certId = certid;
		this.encryptedVid = new DEROctetString( encryptedVID );
	}
	
	public static EncryptedVidInfo getInstance( ASN1TaggedObject o, boolean explicit ) {
		return new EncryptedVidInfo( ASN1Sequence.getInstance( o, explicit ) );
	}
	
	public static EncryptedVidInfo getInstance( Object obj ) {
		if( obj instanceof EncryptedVidInfo )
			return (EncryptedVidInfo) obj;
		if( obj instanceof ASN1Sequence )
			return new EncryptedVidInfo( (ASN1Sequence) obj );
		throw new IllegalArgumentException( Resource.getErrMsg( "err.unknown.object" ) );
	}

	public AlgorithmIdentifier getHashAlg() {
		return hashAlg;
	}

	public AlgorithmIdentifier getVidEncAlg() {
		return vidEncAlg;
	}

	public IssuerAndSerialNumber2 getCertId() {
		return certId;
	}

	public ASN1OctetString getEncryptedVid() {
		return encryptedVid;
	}
	
	@Override
	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();
		
		// version is only encoded when it differs from the default 0
		if( version != null && version.getValue().intValue() != 0 )
			v.add( new DERTaggedObject( 0, version ) );

		if( hashAlg != null )
			v.add( new DERTaggedObject( 1, hashAlg ) );
		
		v.add( new DERTaggedObject( 2, vidEncAlg ) );
		v.add( new DERTaggedObject( 3, certId ) );
		v.add( new DERTaggedObject( 4, encryptedVid ) );
		
		return new DERSequence( v );
	}

}
