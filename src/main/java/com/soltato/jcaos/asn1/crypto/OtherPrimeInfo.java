package com.soltato.jcaos.asn1.crypto;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

/**
 * OtherPrimeInfo ::= SEQUENCE { prime INTEGER, exponent INTEGER, coefficient INTEGER }
 */
public class OtherPrimeInfo extends ASN1Encodable{
	DERInteger prime;
	DERInteger exponent;
	DERInteger coefficient;

	public OtherPrimeInfo(ASN1Sequence seq){
		// prime, exponent and coefficient are all required and read by position, so there must be
		// exactly three elements.
		if(seq.size() != 3)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("OtherPrimeInfo"));
		prime = DERInteger.getInstance(seq.getObjectAt(0));
		exponent = DERInteger.getInstance(seq.getObjectAt(1));
		coefficient = DERInteger.getInstance(seq.getObjectAt(2));
	}

	/**
	 * Values are wrapped as given; nothing checks that they belong to the same key.
	 */
	public OtherPrimeInfo(BigInteger prime, BigInteger exponent, BigInteger coefficient){
		this.prime = new DERInteger(prime);
		this.exponent = new DERInteger(exponent);
		this.coefficient = new DERInteger(coefficient);
	}

	public static OtherPrimeInfo getInstance(Object obj){
		if(obj instanceof OtherPrimeInfo)return (OtherPrimeInfo)obj;
		else if(obj instanceof ASN1Sequence){
			return new OtherPrimeInfo((ASN1Sequence)obj);
		}else{
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public DERInteger getPrime(){
		return prime;
	}

	public DERInteger getExponent(){
		return exponent;
	}

	public DERInteger getCoefficient(){
		return coefficient;
	}

	public DERObject toASN1Object(){
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Order must match the parsing constructor: prime, exponent, coefficient.
		v.add(prime);
		v.add(exponent);
		v.add(coefficient);
		return new DERSequence(v);
	}
}
