/*
 * Holds an ordered list of OtherPrimeInfo entries, filled either by copying the items of a parsed
 * ASN1Sequence or by add calls, and encodes them back as a DER SEQUENCE in insertion order.
 */
package com.soltato.jcaos.asn1.crypto;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * 
 * <pre>
 * OtherPrimeInfos ::= SEQUENCE SIZE(1..MAX) OF OtherPrimeInfo
 * </pre>
 *
 */
public class OtherPrimeInfos extends ASN1Encodable{
	/**
	 * Entries are stored as given, so items copied from a sequence become OtherPrimeInfo objects
	 * only when read through getAt.
	 */
	ASN1EncodableVector elements;
	
	public OtherPrimeInfos(){
		elements = new ASN1EncodableVector();
	}
	
	public int size(){
		return elements.size();
	}
	
	public OtherPrimeInfos(ASN1Sequence seq){
		this();
		for(int i=0;i<seq.size();i++){
			elements.add(seq.getObjectAt(i));
		}
	}
	
	public OtherPrimeInfo getAt(int i){
		// The conversion runs on every call, so a sequence item is checked as an OtherPrimeInfo
		// here rather than when the sequence is read.
		return OtherPrimeInfo.getInstance(elements.get(i));
	}
	
	public static OtherPrimeInfos getInstance(Object obj){
		if(obj instanceof OtherPrimeInfos)return (OtherPrimeInfos)obj;
		else if(obj instanceof ASN1Sequence){
			return new OtherPrimeInfos((ASN1Sequence)obj);
		}else{
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}
	
	public void add(OtherPrimeInfo o){
		elements.add(o);
	}
	
	public DERObject toASN1Object(){
		return new DERSequence(elements);
	}
}
