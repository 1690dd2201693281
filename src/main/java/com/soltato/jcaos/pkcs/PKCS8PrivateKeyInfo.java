/*
 * Pairs a PKCS#8 PrivateKeyInfo structure with the JCA PrivateKey it describes, plus an optional
 * random value kept as an attribute. Built from bytes or a PrivateKeyInfo2, it decodes through
 * parseKeyInfo into an RSA, KCDSA or ECDSA key and records the key size and random value. Built
 * from a PrivateKey, it re-encodes key.getEncoded() and attaches the random value, but leaves
 * keySize at 0. The static legacyMode flag is shared with PKCS8 and changes paths in both classes.
 */
package com.soltato.jcaos.pkcs;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.cms.Attribute2;
import com.soltato.jcaos.asn1.crypto.KCDSAParameters;
import com.soltato.jcaos.asn1.crypto.RSAPrivateKey2;
import com.soltato.jcaos.asn1.pkcs8.AttributeSet2;
import com.soltato.jcaos.asn1.pkcs8.PrivateKeyInfo2;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.jce.interfaces.ECPrivateKey;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;

/**
 * PrivateKeyInfo object<br>
 * Holds the encoded private key information and the decoded private key.
 */
public class PKCS8PrivateKeyInfo
{
	/**
	 * Global to the process. When true, parseKeyInfo throws for every algorithm, the direct
	 * constructor still encodes, and PKCS8 rejects PBES1 and keeps the "3DES/CBC" name.
	 */
	public static boolean legacyMode = false;
	/**
	 * Null for token-held keys and for direct construction without legacyMode; getEncoded then
	 * returns null.
	 */
	PrivateKeyInfo2 encodedInfo;
	PrivateKey privateKey;
	/**
	 * Set only by parseKeyInfo, so it stays 0 for instances built from a PrivateKey.
	 */
	int keySize;
	byte[] random;

	/**
	 * 생성자
	 * @param keyInfo
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidKeySpecException
	 */
	public PKCS8PrivateKeyInfo(PrivateKeyInfo2 keyInfo)
		throws IOException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		InvalidKeySpecException
	{
		this.encodedInfo = keyInfo;

		parseKeyInfo();
	}

	/**
	 * An existing instance is returned as the same object. Null and unlisted types throw
	 * IllegalArgumentException, since instanceof is false for null.
	 */
	public static PKCS8PrivateKeyInfo getInstance(Object obj)
		throws IOException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		InvalidKeySpecException
	{
		if(obj instanceof byte[])
			return new PKCS8PrivateKeyInfo((byte[])obj);
		else if(obj instanceof PKCS8PrivateKeyInfo)
			return (PKCS8PrivateKeyInfo)obj;
		else if(obj instanceof PrivateKeyInfo2)
			return new PKCS8PrivateKeyInfo((PrivateKeyInfo2)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}

	public PKCS8PrivateKeyInfo(PrivateKey key)
		throws IOException
	{
		// A null random means no attribute set is written.
		this(key, null);

	}

	/**
	 * 바이트스트림으로 객체 생성(static)
	 * @param keyInfo
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidKeySpecException
	 */
	public static PKCS8PrivateKeyInfo getInstance(byte[] keyInfo)
		throws IOException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		InvalidKeySpecException
	{
		return new PKCS8PrivateKeyInfo(keyInfo);
	}

	/**
	 * 생성자
	 * @param key
	 * @param random
	 * @throws IOException
	 */
	public PKCS8PrivateKeyInfo(PrivateKey key, byte[] random)
		throws IOException
	{
		ASN1Encodable encAlgID = null;
		
		// token-held keys are not encoded
		if(!key.toString().toLowerCase().contains("magictoken") && !key.toString().toLowerCase().contains("pkcs11") && !key.toString().toLowerCase().contains("androidkeystore") && !key.toString().toLowerCase().contains("lunakey")) {
			// Only the algorithm and the private key octets of the key's own encoding are kept;
			// any attributes it carried are replaced by the random attribute or by none.
			PrivateKeyInfo2 keyInfo = PrivateKeyInfo2.getInstance(new ASN1InputStream(key.getEncoded()).readObject());
			
			if(random != null) {
				// The random bytes go into a BIT STRING, inside an attribute under
				// randomNumberOid, inside an AttributeSet2; parseKeyInfo reads back the first
				// value of that same attribute.
				ASN1EncodableVector v1 = new ASN1EncodableVector();
				v1.add(new DERBitString(random));
				ASN1EncodableVector v2 = new ASN1EncodableVector();
				v2.add(new Attribute2(AttributeSet2.randomNumberOid, v1));
				AttributeSet2 attrSet = new AttributeSet2(v2);
	
				encAlgID = new PrivateKeyInfo2(keyInfo.getAlgorithm(),
									keyInfo.getPrivateKey().getOctets(), attrSet);
			}else{
				encAlgID = new PrivateKeyInfo2(keyInfo.getAlgorithm(),
									keyInfo.getPrivateKey().getOctets(), null);
			}
			this.encodedInfo = (PrivateKeyInfo2)encAlgID;
		}

		// The key is kept even when no encoding was made.
		this.privateKey = key;
		this.random = random;

	}

	/**
	 * 생성자 : direct가 true이면 키를 인코딩하지 않고 그대로 보관한다.
	 * @param key
	 * @param random
	 * @param direct
	 * @throws IOException
	 */
	public PKCS8PrivateKeyInfo(PrivateKey key, byte[] random, boolean direct)
		throws IOException
	{
		// Direct mode stores key and random without encoding. With legacyMode set it falls through
		// and the fields are overwritten by a fully encoded temporary instance.
		if(direct) {
			this.privateKey = key;
			this.random = random;

			if(!legacyMode)
				return;
		}
		PKCS8PrivateKeyInfo info = new PKCS8PrivateKeyInfo(key, random);
		this.encodedInfo = info.encodedInfo;
		this.privateKey = info.privateKey;
		this.random = info.random;
	}

	/**
	 * 생성자
	 * @param keyInfo
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidKeySpecException
	 */
	public PKCS8PrivateKeyInfo(byte[] keyInfo)
		throws IOException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		InvalidKeySpecException
	{
		// Parses the DER and delegates, so parseKeyInfo runs and malformed input fails during
		// construction.
		this(PrivateKeyInfo2.getInstance(new ASN1InputStream(keyInfo).readObject()));
	}

	/**
	 *  Private key 정보를 decoding한다.
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidKeySpecException
	 */
	public void parseKeyInfo()
		throws IOException,
		NoSuchAlgorithmException,
		NoSuchProviderException,
		InvalidKeySpecException
	{
		boolean legacy = legacyMode;
		// The algorithm name chooses both the KeyFactory and its provider. A name the provider
		// lacks fails in KeyFactory.getInstance before the branches below are reached.
		String algID = encodedInfo.getAlgorithm().getString();
		KeyFactory keyFac = KeyFactory.getInstance(algID,
							Environment.getJCEProvider(algID));

		if(algID.equals("RSA")){
			// The private key octets hold an RSAPrivateKey; all eight CRT values are used. keySize
			// is the modulus bit length, so a 2048-bit modulus gives 2048.
			RSAPrivateKey2 rsaPriKey = RSAPrivateKey2.getInstance(
							new ASN1InputStream(encodedInfo.getPrivateKey().getOctets()).readObject());

			RSAPrivateCrtKeySpec rsaPriKeySpec = new RSAPrivateCrtKeySpec(
										rsaPriKey.getModulus().getValue(),
										rsaPriKey.getPublicExponent().getValue(),
										rsaPriKey.getPrivateExponent().getValue(),
										rsaPriKey.getPrime1().getValue(),
										rsaPriKey.getPrime2().getValue(),
										rsaPriKey.getExponent1().getValue(),
										rsaPriKey.getExponent2().getValue(),
										rsaPriKey.getCoefficient().getValue()
			);
			privateKey = keyFac.generatePrivate(rsaPriKeySpec);
			keySize = rsaPriKey.getModulus().getValue().bitLength();

		}else if(algID.equals("KCDSA")){
			// The private value is a bare INTEGER, and p, q and g come from the algorithm
			// parameters; keySize is the bit length of p.
			DERInteger kcdsaPriKey = DERInteger.getInstance(
						new ASN1InputStream(encodedInfo.getPrivateKey().getOctets()).readObject());
			KCDSAParameters p = KCDSAParameters.getInstance(
									encodedInfo.getAlgorithm().getParameters()			
			);

			DSAPrivateKeySpec kcdsaPriKeySpec =
				new DSAPrivateKeySpec(kcdsaPriKey.getValue(),
										p.getP().getValue(),
										p.getQ().getValue(),
										p.getG().getValue()
			);
			privateKey = keyFac.generatePrivate(kcdsaPriKeySpec);
			keySize = p.getP().getValue().bitLength();

		}else if(algID.equals("ECDSA")) {

			DERObjectIdentifier ecType = DERObjectIdentifier.getInstance(encodedInfo.getAlgorithm().getParameters());
			new AlgorithmIdentifier(ecType.getId()).getString();

			// ECDSA hands the whole PrivateKeyInfo DER to the KeyFactory. The result must be the
			// library's ECPrivateKey, and keySize is the field size of the generator's x
			// coordinate.
			KeySpec ecPriKeySpec = new PKCS8EncodedKeySpec(encodedInfo.getEncoded());
			privateKey = keyFac.generatePrivate(ecPriKeySpec);	
			keySize = ((ECPrivateKey)privateKey).getParameters().getG().getX().getFieldSize();
		}else{
			throw new NoSuchAlgorithmException("The "+algID+" is not works.");

		}
		// in legacy mode no key algorithm is accepted
		if(legacy)
			throw new NoSuchAlgorithmException("The "+algID+" is not works.");

		// Only the first value of the random attribute is read; without the attribute, random
		// keeps its previous value.
		AttributeSet2 attrs = encodedInfo.getAttributes();
		if(attrs != null){
			Attribute2 attr = attrs.findAttribute(AttributeSet2.randomNumberOid);
			if(attr != null){
				ASN1EncodableVector v = attr.getValues();
				random = DERBitString.getInstance(v.get(0)).getBytes();
			}
		}
	}

	/**
	 * key size가져오기
	 * @return keySize
	 */
	public int getKeySize()
	{
		return keySize;
	}

	/**
	 * 정보 인코딩
	 * @return Key정보 : ASN1 encoded data
	 */
	public byte[] getEncoded()
	{
		return (encodedInfo != null) ? encodedInfo.getDEREncoded() : null;
	}

	/**
	 * private key 객체 얻기
	 * @return 개인키객체
	 */
	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}

	/**
	 * Random 얻기
	 * @return Random Bytes
	 */
	public byte[] getRandom()
	{
		return random;
	}
}
