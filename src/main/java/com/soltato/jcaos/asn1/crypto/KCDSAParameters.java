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
 * KCDSAParameters ::= SEQUENCE { p INTEGER, q INTEGER, g INTEGER }
 */
public class KCDSAParameters extends ASN1Encodable{
	DERInteger p;
	DERInteger q;
	DERInteger g;

	public KCDSAParameters(ASN1Sequence seq){
		// p, q and g are all required and read by position, so there must be exactly three
		// elements.
		if(seq.size() != 3)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("KCDSAParameters"));
		p = DERInteger.getInstance(seq.getObjectAt(0));
		q = DERInteger.getInstance(seq.getObjectAt(1));
		g = DERInteger.getInstance(seq.getObjectAt(2));
	}

	/**
	 * Values are wrapped as given; no range or primality check is made here.
	 */
	public KCDSAParameters(BigInteger p, BigInteger q, BigInteger g){
		this.p = new DERInteger(p);
		this.q = new DERInteger(q);
		this.g = new DERInteger(g);
	}

	public static KCDSAParameters getInstance(Object obj){
		if(obj instanceof KCDSAParameters)return (KCDSAParameters)obj;
		else if(obj instanceof ASN1Sequence){
			return new KCDSAParameters((ASN1Sequence)obj);
		}else{
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public DERInteger getP(){
		return p;
	}

	public DERInteger getQ(){
		return q;
	}

	public DERInteger getG(){
		return g;
	}

	public DERObject toASN1Object(){
		ASN1EncodableVector v = new ASN1EncodableVector();
		// The order p, q, g must match the parsing constructor.
		v.add(p);
		v.add(q);
		v.add(g);
		return new DERSequence(v);
	}
}
