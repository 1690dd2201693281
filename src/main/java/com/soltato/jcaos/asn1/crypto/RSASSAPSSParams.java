/*
 * Reads and writes the RSASSA-PSS parameter SEQUENCE, whose four fields are each optional and
 * carried under their own context tag, 0 to 3. Parsing walks the sequence once in tag order and
 * takes an element only when its tag matches the next expected field. Encoding emits tagged
 * wrappers for the non-null fields in that same order. A null field stands for an absent element,
 * so the getters return null rather than the ASN.1 default values.
 */
package com.soltato.jcaos.asn1.crypto;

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
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

/**
 * 
 * <pre>
    RSASSA-PSS-Params ::= SEQUENCE {
      hashAlgorithm      [0] HashAlgorithm DEFAULT
                                 sha1Identifier,
      maskGenAlgorithm   [1] MaskGenAlgorithm DEFAULT
                                 mgf1SHA1Identifier,
      saltLength         [2] INTEGER DEFAULT 20,
      trailerField       [3] INTEGER DEFAULT 1
    }
 * </pre>
 *
 */
public class RSASSAPSSParams extends ASN1Encodable{
	/**
	 * Each field stays null when its element is absent from a parsed sequence or passed as null;
	 * toASN1Object then leaves it out.
	 */
	AlgorithmIdentifier hashAlgorithm = null;
	AlgorithmIdentifier maskGenAlgorithm = null;
	DERInteger saltLength = null;
	DERInteger trailerField = null;
	public static int counter = 0;
	
	public RSASSAPSSParams(){}
	public static RSASSAPSSParams getInstance(ASN1TaggedObject obj, boolean isExplicit){
		return new RSASSAPSSParams(ASN1Sequence.getInstance(obj, isExplicit));
	}
	
	public RSASSAPSSParams(ASN1Sequence seq){
		// A sequence with more than four elements cannot fit the four distinct tags, so it is
		// rejected before any element is read.
		if(seq.size()> 4){
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("RSASSA_PSS_params"));
		}
		// size counts the elements not yet consumed and index points at the next one; each matched
		// field decrements size and advances index. An empty sequence matches nothing and yields
		// all fields null.
		int size = seq.size();
		int index = 0;
		//hashAlgorithm
		if(size>0 && ((DERTaggedObject)seq.getObjectAt(0)).getTagNo()==0){
			// Tag 0 is unwrapped as explicit to reach the AlgorithmIdentifier inside; tag 1 below
			// is handled the same way.
			hashAlgorithm = AlgorithmIdentifier.getInstance((DERTaggedObject)seq.getObjectAt(0),true);
			size--;
			index++;
		}
		
		//maskGenAlgorithm
		if(size>0 && ((DERTaggedObject)seq.getObjectAt(index)).getTagNo()==1){
			maskGenAlgorithm = AlgorithmIdentifier.getInstance((DERTaggedObject)seq.getObjectAt(index),true);
			size--;
			index++;
		}
		
		// saltLength
		if(size>0 && ((DERTaggedObject)seq.getObjectAt(index)).getTagNo()==2){
			saltLength = DERInteger.getInstance(seq.getObjectAt(index));
			size--;
			index++;
		}

		// trailerField
		if(size>0 && ((DERTaggedObject)seq.getObjectAt(index)).getTagNo()==3){
			trailerField = DERInteger.getInstance(seq.getObjectAt(index));
			size--;
			index++;
		}
		
		// A leftover element means a tag was out of order, repeated or unknown. For example, tags
		// [0,2] set hashAlgorithm and saltLength and leave size 0. Tags [1,0] take
		// maskGenAlgorithm, but the tag 0 at index 1 matches neither 2 nor 3, so size stays 1 and
		// this throws.
		if(size!=0){		
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("RSASSA_PSS_params"));
		}
	}
	
	public static RSASSAPSSParams getInstance(Object obj){
		if(obj instanceof RSASSAPSSParams)return (RSASSAPSSParams)obj;
		else if(obj instanceof ASN1Sequence){
			return new RSASSAPSSParams((ASN1Sequence)obj);
		}else{
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}
	
	/**
	 * RSASSAPSSParams constructor
	 * @param hashAlgorithm AlgorithmIdentifier
	 * @param maskGenAlgorithm AlgorithmIdentifier
	 * @param saltLength BigInteger Object (null 값 가능)
	 * @param trailerField BigInteger Object (null 값 가능)
   */
	public RSASSAPSSParams(AlgorithmIdentifier hashAlgorithm, AlgorithmIdentifier maskGenAlgorithm, BigInteger saltLength, BigInteger trailerField){
		this.hashAlgorithm = hashAlgorithm;
		this.maskGenAlgorithm = maskGenAlgorithm;
		// A null saltLength or trailerField leaves the field null, so it is omitted when encoding.
		if(saltLength != null)this.saltLength = new DERInteger(saltLength);
		if(trailerField != null)this.trailerField = new DERInteger(trailerField);
	}
	
	public AlgorithmIdentifier getHashAlgorithm() {
		return hashAlgorithm;
	}

	public AlgorithmIdentifier getMaskGenAlgorithm() {
		return maskGenAlgorithm;
	}

	public DERInteger getSaltLength() {
		return saltLength;
	}

	public DERInteger getTrailerField() {
		return trailerField;
	}

	public DERObject toASN1Object(){
		DEREncodableVector v = new ASN1EncodableVector();
		// Fields are added in tag order 0 to 3, which matches the order the parsing constructor
		// expects.
		if(hashAlgorithm != null)v.add(new DERTaggedObject(0,hashAlgorithm));
		if(maskGenAlgorithm != null)v.add(new DERTaggedObject(1,maskGenAlgorithm));
		if(saltLength != null)v.add(new DERTaggedObject(2,saltLength));
		if(trailerField != null)v.add(new DERTaggedObject(3,trailerField));
		return new DERSequence(v);
	}
}
