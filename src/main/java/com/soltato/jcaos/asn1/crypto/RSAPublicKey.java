package com.soltato.jcaos.asn1.crypto;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

/**
 * 
 * <pre>
 * RSAPublicKey ::= SEQUENCE {
 *     modulus           INTEGER,    -- n
 *     publicExponent    INTEGER   -- e
 *  }
 * </pre>
 *
 */
public class RSAPublicKey extends ASN1Encodable{
	DERInteger modulus;
	DERInteger publicExponent;
	
	/**
	 * Requires exactly two elements, modulus first and then publicExponent; any other count is
	 * rejected before either element is read.
	 */
	public RSAPublicKey(ASN1Sequence seq){
		if(seq.size()!=2){
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("RSAPublicKey"));
		}
		modulus = DERInteger.getInstance(seq.getObjectAt(0));
		publicExponent = DERInteger.getInstance(seq.getObjectAt(1));
	}
	
	/**
	 * isExplicit is passed on to ASN1Sequence.getInstance, which reads the SEQUENCE either inside
	 * the tag or in place of it.
	 */
	public static RSAPublicKey getInstance(ASN1TaggedObject obj, boolean isExplicit){
		return new RSAPublicKey(ASN1Sequence.getInstance(obj, isExplicit));
	}
	
	/**
	 * BigInteger 형태의 RSA Modulus(n)와 Exponent(e)로 인스턴스 생성
	 * @param modulus RSA Modulus(n) (BigInteger)
	 * @param publicExponent RSA Exponent(e) (BigInteger)
	 */
	public RSAPublicKey(BigInteger modulus, BigInteger publicExponent){
		this.modulus = new DERInteger(modulus);
		this.publicExponent = new DERInteger(publicExponent);
	}
	
	/**
	 * An existing instance is returned as is, not copied; only an ASN1Sequence is parsed, and any
	 * other type, including null, raises IllegalArgumentException.
	 */
	public static RSAPublicKey getInstance(Object obj){
		if(obj instanceof RSAPublicKey)return (RSAPublicKey)obj;
		else if(obj instanceof ASN1Sequence){
			return new RSAPublicKey((ASN1Sequence)obj);
		}else{
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}
	
	/**
	 * byte 배열과 int 형태로 RSAPublicKey 생성자
	 * @param modulus RSA Modulus (byte[])
	 * @param publicExponent RSA Exponent (int)
	 */
	public RSAPublicKey(byte[] modulus, int publicExponent){
		this.modulus = new DERInteger(modulus);
		this.publicExponent = new DERInteger(publicExponent);
	}
	
	/**
	 * byte 배열과 byte 배열 형태로 RSAPublicKey 생성자
	 * @param modulus RSA Modulus (byte[])
	 * @param publicExponent RSA Exponent (byte[])
	 */
	public RSAPublicKey(byte[] modulus, byte[] publicExponent){
		this.modulus = new DERInteger(modulus);
		this.publicExponent = new DERInteger(publicExponent);
	}
	
	/**
	 * 키의 비트 길이를 반환한다.
	 */
	public int getModulusBitLength(){
		// The length is counted in whole bytes, so the result is always a multiple of 8. A
		// 2048-bit modulus with its top bit set gives 257 bytes with a leading zero sign byte, so
		// the result is 2048. A 2047-bit modulus gives 256 bytes, so the result is also 2048.
		byte[] temp = modulus.getValue().toByteArray();
		if(temp[0] == 0)return (temp.length-1)*8;
		else return temp.length*8;
	}

	public DERInteger getModulus() {
		return modulus;
	}

	public DERInteger getPublicExponent() {
		return publicExponent;
	}
	
	public DERObject toASN1Object(){
		// Encoding order must match the constructor that parses a sequence, or a round trip would
		// swap n and e.
		DEREncodableVector v = new ASN1EncodableVector();
		v.add(modulus);
		v.add(publicExponent);
		return new DERSequence(v);
	}
}
