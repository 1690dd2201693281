package com.soltato.jcaos.asn1.crypto;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * RSAES-OAEP-params ::= SEQUENCE { hashAlgorithm [0] HashAlgorithm DEFAULT sha1,
 * maskGenAlgorithm [1] MaskGenAlgorithm DEFAULT mgf1SHA1, pSourceAlgorithm [2] DEFAULT pSpecifiedEmpty }
 * Absent fields are kept as null (their defaults).
 */
public class OaepParameters extends ASN1Encodable{
	AlgorithmIdentifier hashAlgorithm;
	AlgorithmIdentifier maskGenAlgorithm;
	AlgorithmIdentifier pSourceAlgorithm;

	/**
	 * Pass null for a field to keep its default and leave it out of the encoding.
	 */
	public OaepParameters(AlgorithmIdentifier hashAlgorithm, AlgorithmIdentifier maskGenAlgorithm,
			AlgorithmIdentifier pSourceAlgorithm){
		this.hashAlgorithm = hashAlgorithm;
		this.maskGenAlgorithm = maskGenAlgorithm;
		this.pSourceAlgorithm = pSourceAlgorithm;
	}

	public OaepParameters(ASN1Sequence seq){
		// Fields are matched by tag, not position, so any order is accepted. A repeated tag
		// overwrites the earlier value, and an empty sequence leaves all three at their defaults.
		for(int i = 0; i < seq.size(); i++){
			ASN1TaggedObject o = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
			switch(o.getTagNo()){
			// true means each field is EXPLICITLY tagged and wraps a full AlgorithmIdentifier.
			case 0: hashAlgorithm = AlgorithmIdentifier.getInstance(o, true); break;
			case 1: maskGenAlgorithm = AlgorithmIdentifier.getInstance(o, true); break;
			case 2: pSourceAlgorithm = AlgorithmIdentifier.getInstance(o, true); break;
			default: throw new IllegalArgumentException(Resource.getErrMsg_InvalidTagNo("RSAES-OAEP-params", o.getTagNo()));
			}
		}
	}

	public static OaepParameters getInstance(Object obj){
		if(obj instanceof OaepParameters)return (OaepParameters)obj;
		else if(obj instanceof ASN1Sequence){
			return new OaepParameters((ASN1Sequence)obj);
		}else{
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	/** The hash algorithm, null for the default SHA-1. */
	public AlgorithmIdentifier getHashAlgorithm(){
		return hashAlgorithm;
	}

	public AlgorithmIdentifier getMaskGenAlgorithm(){
		return maskGenAlgorithm;
	}

	public AlgorithmIdentifier getPSourceAlgorithm(){
		return pSourceAlgorithm;
	}

	public DERObject toASN1Object(){
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Null fields are omitted. Present ones are always written in tag order 0, 1, 2, whatever
		// order they were read in.
		if(hashAlgorithm != null)
			v.add(new DERTaggedObject(true, 0, hashAlgorithm));
		if(maskGenAlgorithm != null)
			v.add(new DERTaggedObject(true, 1, maskGenAlgorithm));
		if(pSourceAlgorithm != null)
			v.add(new DERTaggedObject(true, 2, pSourceAlgorithm));
		return new DERSequence(v);
	}
}
