/*
 * Models a revocation request (issuer name, serial number and reason, then an optional revocation
 * time, pass phrase and comment) that is parsed from or encoded to an ASN.1 sequence. The sequence
 * constructor reads the three required elements by position, then tests each optional one by type
 * in a fixed order. toASN1Object writes back only the non-null optional fields, in that same
 * order. Parsing may also change the static BodyPartId.guardValue that other constructors in this
 * package read.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DEREnumerated;
import com.soltato.jcaos.asn1.DERGeneralizedTime;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERUTF8String;
import com.soltato.jcaos.asn1.x509.CRLReason;
import com.soltato.jcaos.asn1.x509.Name;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

/*
 *	RevokeRequest ::= 
 *		SEQUENCE {
 *			Name -- DN
 *			INTEGER,
 *			ENUMERATED,
 *			GeneralizedTime OPTIONAL,
 *			OCTET STRING OPTIONAL,
 *			UTF8String OPTIONAL
 *		}
 */

public class RevokeRequest extends ASN1Encodable {
	Name issuerName;
	DERInteger serialNumber;
	DEREnumerated reason;
	/**
	 * Optional fields stay null when absent, and their getters then throw NullPointerException.
	 */
	DERGeneralizedTime revocationTime;
	ASN1OctetString passPhrase;
	DERUTF8String comment;
	
	public RevokeRequest(ASN1Sequence seq) {
		int i = BodyPartId.guardValue;
		
		// s counts the optional elements present and n indexes the next unread one; a size of 3 to
		// 6 gives s from 0 to 3.
		int s = seq.size() - 3;
		int n = 3;
		
		// Sizes below three or above six are rejected before any element is read.
		if(s > 3 || s < 0)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat(
					"RevokeRequest"));
		
		this.issuerName = Name.getInstance(seq.getObjectAt(0));
		this.serialNumber = DERInteger.getInstance(seq.getObjectAt(1));
		this.reason = DEREnumerated.getInstance(seq.getObjectAt(2));
		
		if(s > 0) {
			// Optional items are tested in order: time, pass phrase, comment. For five elements
			// with a UTF8String fourth, s is 2, both the time and octet checks fail at n 3, and
			// the comment check reads index 3; the fifth element is then never read.
			if(seq.getObjectAt(n) instanceof DERGeneralizedTime) {
				// n is still 3 here, so this is the element just tested.
				this.revocationTime = DERGeneralizedTime.getInstance(seq.getObjectAt(3));
				s--;
				n++;
			}
		}
		
		
		if(s > 0) {
			if(seq.getObjectAt(n) instanceof DEROctetString) {
				this.passPhrase = ASN1OctetString.getInstance(seq.getObjectAt(n));
				s--;
				n++;
			}
		}
		
		if(s > 0) {
			if(seq.getObjectAt(n) instanceof DERUTF8String) {
				this.comment = DERUTF8String.getInstance(seq.getObjectAt(n));
			}
		}
		
		// When the shared ASN1Encodable.guardFlag is set, this raises BodyPartId.guardValue to one
		// above its value on entry, which changes how the other parsers in this package behave.
		if(ASN1Encodable.guardFlag)
			BodyPartId.guardValue = i + 1;
	}
	
	public static RevokeRequest getInstance(Object obj) {
		if(obj instanceof RevokeRequest)
			return (RevokeRequest)obj;
		
		if(!(obj instanceof ASN1Sequence))
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		
		return new RevokeRequest((ASN1Sequence)obj);
	}
	
	/**
	 * Stores the given objects without copying; a null optional argument makes toASN1Object omit
	 * that field.
	 */
	public RevokeRequest(Name issuerName, DERInteger serialNumber, CRLReason reason,
			DERGeneralizedTime revocationTime, DEROctetString passPhrase,
			DERUTF8String comment) {
		this.issuerName = issuerName;
		this.serialNumber = serialNumber;
		this.reason = reason;
		this.revocationTime = revocationTime;
		this.passPhrase = passPhrase;
		this.comment = comment;
	}
	
	public Name getIssuerName() {
		return this.issuerName;
	}

	/**
	 * Wraps plain Java values in ASN.1 types, turning each null optional into a null field.
	 */
	public RevokeRequest(Name issuerName, BigInteger serialNumber,
			CRLReason reason, Date revocationTime, byte[] passPhrase,
			String comment) {
		this(	issuerName, 
				new DERInteger(serialNumber), 
				reason, 
				(revocationTime == null ? null : new DERGeneralizedTime(revocationTime)), 
				(passPhrase == null ? null : new DEROctetString(passPhrase)),
				(comment == null ? null : new DERUTF8String(comment)));
	}
	
	public BigInteger getSerialNumber() {
		return this.serialNumber.getPositiveValue();
	}
	
	/**
	 * Narrows the enumerated value to an int.
	 */
	public int getReason() {
		return this.reason.getValue().intValue();
	}

	public Date getRevocationTime() throws ParseException {
		return this.revocationTime.getDate();
	}

	public byte[] getPassPhrase() {
		return this.passPhrase.getOctets();
	}

	public String getComment() {
		return this.comment.getString();
	}
	
	@Override
	public DERObject toASN1Object() {
		// Required fields come first, and optional ones follow in the order the parser tests them.
		DEREncodableVector v = new ASN1EncodableVector();
		
		v.add(this.issuerName);
		v.add(this.serialNumber);
		v.add(this.reason);
		
		if(this.revocationTime != null)
			v.add(this.revocationTime);
		
		if(this.passPhrase != null)
			v.add(this.passPhrase);
		
		if(this.comment != null)
			v.add(this.comment);
		
		return new DERSequence(v);
	}
	
}
