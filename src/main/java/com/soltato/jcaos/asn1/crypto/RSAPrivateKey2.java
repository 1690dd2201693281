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
 * RSAPrivateKey ::= SEQUENCE {
 *      version                   Version,
 *      modulus                   INTEGER,  -- n
 *      publicExponent            INTEGER,  -- e
 *      privateExponent           INTEGER,  -- d
 *      prime1                    INTEGER,  -- p
 *      prime2                    INTEGER,  -- q
 *      exponent1                 INTEGER,  -- d mod (p-1)
 *      exponent2                 INTEGER,  -- d mod (q-1) 
 *      coefficient               INTEGER,  -- (inverse of q) mod p
 *      otherPrimeInfos           OtherPrimeInfos OPTIONAL 
 *  }
 * </pre>
 *
 */
public class RSAPrivateKey2 extends ASN1Encodable{
	DERInteger version;
	DERInteger modulus;
	DERInteger publicExponent;
	DERInteger privateExponent;
	DERInteger prime1;
	DERInteger prime2;
	DERInteger exponent1;
	DERInteger exponent2;
	DERInteger coefficient;
	OtherPrimeInfos otherPrimeInfos;
	
	/**
	 * Accepts 9 elements, or 10 when otherPrimeInfos is present. Elements are read by fixed
	 * position, so their order decides which value lands in which field.
	 */
	public RSAPrivateKey2(ASN1Sequence seq){
		if(seq.size()<9 || seq.size()>10){
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("RSAPrivateKey"));
		}
		version = DERInteger.getInstance(seq.getObjectAt(0));
		modulus = DERInteger.getInstance(seq.getObjectAt(1));
		publicExponent = DERInteger.getInstance(seq.getObjectAt(2));
		privateExponent = DERInteger.getInstance(seq.getObjectAt(3));
		prime1 = DERInteger.getInstance(seq.getObjectAt(4));
		prime2 = DERInteger.getInstance(seq.getObjectAt(5));
		exponent1 = DERInteger.getInstance(seq.getObjectAt(6));
		exponent2 = DERInteger.getInstance(seq.getObjectAt(7));
		coefficient = DERInteger.getInstance(seq.getObjectAt(8));
		// The tenth element is optional; without it otherPrimeInfos stays null, and toASN1Object
		// then leaves it out.
		if(seq.size()==10)otherPrimeInfos = OtherPrimeInfos.getInstance(seq.getObjectAt(9));
	}
	
	public DERInteger getVersion(){
		return version;
	}
	
	/**
	 * BigInteger 형태로 각 값을 입력하여 RSAPrivateKey Object를 만든다.
	 * @param modulus RSA Modulus(n) (BigInteger)
	 * @param publicExponent RSA Public Exponent(e) (BigInteger)
	 * @param privateExponent RSA Private Exponent(d) (BigInteger)
	 * @param prime1 Prime factor(p) (BigInteger)
	 * @param prime2 Prime factor(q) (BigInteger)
	 * @param exponent1 A CRT coefficient(d mod(p-1)) (BigInteger)
	 * @param exponent2 A CRT coefficient(d mod (q-1)) (BigInteger)
	 * @param coefficient A CRT coefficient(q^-1 mod p) (BigInteger)
	 */
	public  RSAPrivateKey2(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger prime1, BigInteger prime2, BigInteger exponent1, BigInteger exponent2, BigInteger coefficient){
		version = new DERInteger(0);
		this.modulus = new DERInteger(modulus);
		this.publicExponent = new DERInteger(publicExponent);
		this.privateExponent = new DERInteger(privateExponent);
		this.prime1 = new DERInteger(prime1);
		this.prime2 = new DERInteger(prime2);
		this.exponent1 = new DERInteger(exponent1);
		this.exponent2 = new DERInteger(exponent2);
		this.coefficient = new DERInteger(coefficient);
	}
	
	public static RSAPrivateKey2 getInstance(ASN1TaggedObject obj, boolean isExplicit){
		return new RSAPrivateKey2(ASN1Sequence.getInstance(obj, isExplicit));
	}
	
	/**
	 * An existing instance is returned unchanged; anything other than an ASN1Sequence, including
	 * null, raises IllegalArgumentException.
	 */
	public static RSAPrivateKey2 getInstance(Object obj){
		if(obj instanceof RSAPrivateKey2)return (RSAPrivateKey2)obj;
		else if(obj instanceof ASN1Sequence){
			return new RSAPrivateKey2((ASN1Sequence)obj);
		}else{
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public DERInteger getModulus() {
		return modulus;
	}

	public DERInteger getPublicExponent() {
		return publicExponent;
	}

	public DERInteger getPrivateExponent() {
		return privateExponent;
	}

	public DERInteger getPrime1() {
		return prime1;
	}

	public DERInteger getPrime2() {
		return prime2;
	}

	public DERInteger getExponent1() {
		return exponent1;
	}

	public DERInteger getExponent2() {
		return exponent2;
	}

	public DERInteger getCoefficient() {
		return coefficient;
	}
	
	public OtherPrimeInfos getOtherPrimeInfos() {
		return otherPrimeInfos;
	}
	
	public int getModulusBitLength(){
		// Same byte-granular count as in RSAPublicKey. The result is rounded up to a multiple of
		// 8, and one leading sign byte is dropped.
		byte[] temp = modulus.getValue().toByteArray();
		if(temp[0] == 0)return (temp.length-1)*8;
		else return temp.length*8;
	}
	
	public DERObject toASN1Object(){
		DEREncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(modulus);
		v.add(publicExponent);
		v.add(privateExponent);
		v.add(prime1);
		v.add(prime2);
		v.add(exponent1);
		v.add(exponent2);
		v.add(coefficient);
		// The optional element is written last, and only when present, so the sequence has 9 or 10
		// elements, matching what the parsing constructor accepts.
		if(otherPrimeInfos != null)v.add(otherPrimeInfos);
		return new DERSequence(v);
	}
	
}
