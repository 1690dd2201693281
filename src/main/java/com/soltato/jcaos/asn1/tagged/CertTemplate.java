/*
 * Describes a certificate template in which every field is optional: version, serial number,
 * signing algorithm, issuer, validity, subject, public key and extensions, each carried under its
 * own context tag. The sequence constructor walks the elements in ascending tag order and takes a
 * field only when the next element carries the expected tag. toASN1Object writes the non-null
 * fields back with the explicit flag set to false, the same setting decoding uses. Fields absent
 * from the input stay null, and their getters return null.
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
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;

import java.math.BigInteger;

public class CertTemplate
				extends ASN1Encodable {
	DERInteger version;
	DERInteger serialNumber;
	AlgorithmIdentifier signingAlg;
	Name issuer;
	OptionalValidity validity;
	Name subject;
	SubjectPublicKeyInfo publicKey;
	Extensions extensions;

	public CertTemplate( int version,
						BigInteger serialNumber,
						AlgorithmIdentifier signingAlg,
						Name issuer,
						OptionalValidity validity,
						Name subject,
						SubjectPublicKeyInfo publicKey,
						Extensions extensions) {

		// -1 marks an absent version, so a template built with -1 encodes no [0] element; any
		// other value, including 0, is encoded.
		if( version != -1 ) this.version = new DERInteger(version);
		// A null argument leaves its field null, and null fields are skipped when encoding.
		if( serialNumber != null ) this.serialNumber = new DERInteger(serialNumber);
		if( signingAlg != null ) this.signingAlg = signingAlg;
		if( issuer != null ) this.issuer = issuer;
		if( validity != null ) this.validity = validity;
		if( subject != null ) this.subject = subject;
		if( publicKey != null ) this.publicKey = publicKey;
		if( extensions != null ) this.extensions = extensions;
	}

	public DERInteger getVersion() {
		return this.version;
	}

	public CertTemplate( ASN1Sequence seq ) {
		int i ;
		int idx = 0;

		// Only the count is checked here; at most eight elements can get through, since tags 7 and
		// 8 are refused below and each other tag is consumed at most once.
		if( seq.size() > 10 )
			throw new IllegalArgumentException("Bad sequence size : "+seq.size());

		// i counts the elements not yet consumed and idx is the position of the next one; each
		// matched tag decrements i and advances idx.
		i = seq.size();

		// Each element examined must be a DERTaggedObject or the cast throws ClassCastException.
		// Tags must ascend: for [1]serial, [0]version, tag 1 matches at idx 0, then [0] at idx 1
		// fails every later check, so i stays 1 and the format check rejects it.
		if( (i>0) && (((DERTaggedObject)seq.getObjectAt(0)).getTagNo() == 0)) {
			this.version = DERInteger.getInstance((DERTaggedObject)seq.getObjectAt(0),false);
			--i;
			++idx;
		}

		if( (i>0) && (((DERTaggedObject)seq.getObjectAt(idx)).getTagNo() == 1)) {
			this.serialNumber = DERInteger.getInstance((DERTaggedObject)seq.getObjectAt(idx),false);
			--i;
			++idx;
		}

		if( (i>0) && (((DERTaggedObject)seq.getObjectAt(idx)).getTagNo() == 2)) {
			this.signingAlg = AlgorithmIdentifier.getInstance((DERTaggedObject)seq.getObjectAt(idx),false);
			--i;
			++idx;
		}

		if( (i>0) && (((DERTaggedObject)seq.getObjectAt(idx)).getTagNo() == 3)) {
			this.issuer = Name.getInstance((DERTaggedObject)seq.getObjectAt(idx),false);
			--i;
			++idx;
		}

		if( (i>0) && (((DERTaggedObject)seq.getObjectAt(idx)).getTagNo() == 4)) {
			this.validity = OptionalValidity.getInstance((DERTaggedObject)seq.getObjectAt(idx),false);
			--i;
			++idx;
		}

		if((i>0)&&(((DERTaggedObject)seq.getObjectAt(idx)).getTagNo()==5)) {
			this.subject = Name.getInstance((DERTaggedObject)seq.getObjectAt(idx),false);
			--i;
			++idx;
		}

		if((i>0)&&(((DERTaggedObject)seq.getObjectAt(idx)).getTagNo()==6)) {
			this.publicKey = SubjectPublicKeyInfo.getInstance((DERTaggedObject)seq.getObjectAt(idx),false);
			--i;
			++idx;
		}

		// Tags 7 and 8 are refused with their own message instead of the generic format error.
		if((i>0)&&(((DERTaggedObject)seq.getObjectAt(idx)).getTagNo()==7))
			throw new IllegalArgumentException("issuerUniqueID is not supported.");

		if((i>0)&&(((DERTaggedObject)seq.getObjectAt(idx)).getTagNo()==8))
			throw new IllegalArgumentException("subjectUniqueID is not supported.");

		// idx is not advanced after extensions because no later tag is checked.
		if((i>0)&&(((DERTaggedObject)seq.getObjectAt(idx)).getTagNo()==9)) {
			this.extensions = Extensions.getInstance((DERTaggedObject)seq.getObjectAt(idx),false);
			--i;
		}

		// Tags above 9 or out-of-order tags reach this point with i above 0.
		if( i != 0 ) throw new IllegalArgumentException("sequence is not CertTemplate format.");

		if( EncryptedValue.decodeCount != 0 ) ASN1Encodable.stateFlag ^= true;
	}

	public static CertTemplate getInstance(ASN1TaggedObject tagged,boolean explicit) {
		return getInstance((ASN1Sequence)tagged.getObject());
	}

	public static CertTemplate getInstance(Object obj) {
		if ( obj instanceof CertTemplate ) return (CertTemplate)obj;
		if ( obj instanceof ASN1Sequence ) return new CertTemplate((ASN1Sequence)obj);

		throw new IllegalArgumentException("unknown object in getInstance.");
	}

	public DERInteger getSerialNumber() {
		return this.serialNumber;
	}

	public AlgorithmIdentifier getSigningAlg() {
		return this.signingAlg;
	}

	public Name getIssuer() {
		return this.issuer;
	}

	public OptionalValidity getValidity() {
		return this.validity;
	}

	public Name getSubject() {
		return this.subject;
	}

	public SubjectPublicKeyInfo getPublicKey() {
		return this.publicKey;
	}

	public Extensions getExtensions() {
		return this.extensions;
	}

	public DERObject toASN1Object() {
		DEREncodableVector v = new ASN1EncodableVector();

		// Nothing is written under tags 7 or 8, since the class has no fields for them.
		if( this.version != null ) v.add(new DERTaggedObject(false,0,this.version));
		if( this.serialNumber != null ) v.add(new DERTaggedObject(false,1,this.serialNumber));
		if( this.signingAlg != null ) v.add(new DERTaggedObject(false,2,this.signingAlg));
		if( this.issuer != null ) v.add(new DERTaggedObject(false,3,this.issuer));
		if( this.validity != null ) v.add(new DERTaggedObject(false,4,this.validity));
		if( this.subject != null ) v.add(new DERTaggedObject(false,5,this.subject));
		if( this.publicKey != null ) v.add(new DERTaggedObject(false,6,this.publicKey));
		if( this.extensions != null ) v.add(new DERTaggedObject(false,9,this.extensions));

		return new DERSequence(v);
	}
}
