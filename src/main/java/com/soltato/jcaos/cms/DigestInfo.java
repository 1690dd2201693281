/*
 * Wraps a parsed ASN.1 DigestInfo, which pairs a digest algorithm name with digest bytes, and
 * checks data against it. Instances come from an existing ASN.1 object or from DER bytes read
 * through ASN1InputStream. verify recomputes the hash under the stored algorithm name and compares
 * it with the stored digest.
 */
package com.soltato.jcaos.cms;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.resources.Resource;
import com.soltato.jcaos.util.ByteUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestInfo {
	com.soltato.jcaos.asn1.cms.DigestInfo asn1Info;	
	
	public DigestInfo(com.soltato.jcaos.asn1.cms.DigestInfo asn1Obj){
		this.asn1Info = asn1Obj;
	}

	/**
	 * Returns the same object when it is already wrapped, and wraps a raw ASN.1 DigestInfo; any
	 * other type, including null, throws IllegalArgumentException.
	 */
	public static DigestInfo getInstance(Object obj){
		if(obj instanceof DigestInfo){
			return (DigestInfo)obj;
		}else if(obj instanceof com.soltato.jcaos.asn1.cms.DigestInfo){
			return new DigestInfo((com.soltato.jcaos.asn1.cms.DigestInfo)obj);
		}
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}	
		
	/**
	 * Looks up the stored algorithm name in the default JCA providers, so an unknown name raises
	 * NoSuchAlgorithmException instead of returning false.
	 */
	public boolean verify(byte[] checkData) throws NoSuchAlgorithmException{
		MessageDigest md;
		byte[] digest;

		md = MessageDigest.getInstance(getDigestAlgorithm());
		digest = md.digest(checkData);

		if(ByteUtil.equals(digest, getDigest())){
			return true;
		}
		return false;
	}
	
	public DigestInfo(byte[] source) throws IOException{
		this(com.soltato.jcaos.asn1.cms.DigestInfo.getInstance(
				new ASN1InputStream(source).readObject()
		));
	}
		
	public static DigestInfo getInstance(byte[] source) throws IOException{
		return new DigestInfo(source);
	}

	public byte[] getEncoded(){
		return asn1Info.getDEREncoded();
	}
	
	public com.soltato.jcaos.asn1.cms.DigestInfo getAsn1Info(){
		return asn1Info;
	}
	
	public byte[] getDigest(){
		return asn1Info.getDigest().getOctets();
	}
	
	public String getDigestAlgorithm(){
		return asn1Info.getDigestAlgorithm().getString();
	}
}
