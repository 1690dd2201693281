/*
 * Builds DigestInfo data in one of two ways. generate hashes the input itself, using the provider
 * that Environment picks for the algorithm, and returns an ASN.1 object. generateForRSASign
 * expects the input to be a hash already and only puts a fixed encoded prefix in front of it.
 */
package com.soltato.jcaos.cms;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class DigestInfoGenerator {
	String algorithm;
	
	public DigestInfoGenerator(){
		// Default name, used exactly as given by generate and generateForRSASign.
		algorithm = "SHA1";
	}
	
	public DigestInfoGenerator(String algorithm){
		this.algorithm = algorithm;
	}

	public DigestInfo generate(byte[] input) throws NoSuchAlgorithmException, NoSuchProviderException{
		MessageDigest md;
		byte[] digest;
		
		md = MessageDigest.getInstance(algorithm, Environment.getJCEProvider(algorithm));
		digest = md.digest(input);
		
		return DigestInfo.getInstance(
					new com.soltato.jcaos.asn1.cms.DigestInfo(
						AlgorithmIdentifier.getInstance(algorithm),
						digest
					)
		);
	}
	
	/**
	 * The input is not hashed here: for SHA1 the 15-byte prefix plus a 20-byte hash gives 35
	 * bytes, and for SHA256 the 19-byte prefix plus a 32-byte hash gives 51. Only the exact names
	 * SHA1 and SHA256 are accepted; a name such as SHA-256 throws NoSuchAlgorithmException.
	 */
	public byte[] generateForRSASign(byte[] input) throws CloneNotSupportedException, NoSuchAlgorithmException{
		byte[] asn, res;

		// DER-encoded DigestInfo prefix placed in front of the raw hash
		if(algorithm.matches("SHA1")){
			asn = new byte[]{0x30,0x21,0x30,0x09,0x06,0x05,0x2B,0x0E,0x03,0x02,0x1A,0x05,0x00,0x04,0x14};
			asn = asn.clone();
		}else if(algorithm.matches("SHA256")){
			asn = new byte[]
		      	     {0x30,0x31,0x30,0x0D,0x06,0x09,0x60,(byte)0x86,0x48,0x01,0x65,0x03,0x04,0x02,0x01,0x05,0x00,0x04,0x20};
			asn = asn.clone();
		}else{
			throw new NoSuchAlgorithmException(Resource.getErrMsg_NotSupported(algorithm));
		}
		
		res = new byte[asn.length+input.length];
		
		System.arraycopy(asn, 0, res, 0, asn.length);
		System.arraycopy(input, 0, res, asn.length, input.length);
		
		return res;
	}
}
