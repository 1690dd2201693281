/*
 * Encrypts a byte array with a symmetric CBC cipher and packages the result as a CMS
 * EncryptedData. The result is wrapped in a ContentInfo unless ENCRYPTED_NO_CONTENTINFO is chosen.
 * Callers set the content first, may supply a key and IV through setSecretKey, and then call
 * generate. Without a supplied key, the first generate creates a random key and IV, and later
 * calls reuse them; getKey and getParameter expose both for decryption. The algorithm field holds
 * a full transformation string, and the cipher name and the cipher/mode prefix are cut from it as
 * needed.
 */
package com.soltato.jcaos.cms;

import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.cms.ContentInfo;
import com.soltato.jcaos.asn1.cms.EncryptedContentInfo;
import com.soltato.jcaos.asn1.cms.EncryptedDataSequence;
import com.soltato.jcaos.asn1.cms.VersionNumber;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.exception.UseOrderException;
import com.soltato.jcaos.resources.Resource;

import java.io.IOException;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedDataGenerator {
	public static final int ENCRYPTED_WITH_CONTENTINFO = 0;
	public static final int ENCRYPTED_NO_CONTENTINFO = 1;

	/**
	 * Holds the Class object for IvParameterSpec, loaded on first use and shared by all instances.
	 */
	static Class ivParameterSpecClass;

	Key key;
	AlgorithmParameterSpec parameterSpec; 
	byte[] content;
	String algorithm;
	boolean useContentInfo;
	DERObjectIdentifier contentType;
	/**
	 * Any value other than ENCRYPTED_WITH_CONTENTINFO yields a bare EncryptedDataSequence.
	 */
	int option=ENCRYPTED_WITH_CONTENTINFO;
	
	public EncryptedDataGenerator(){
		algorithm = "SEED/CBC/PKCS5Padding";		
		contentType = CMSObjectIdentifiers.id_data;
	}

	public void setContent(byte[] content){
		this.content = content;
	}
	
	/**
	 * 3DES maps to the JCA name DESede; any other name is kept as given, so AES becomes
	 * AES/CBC/PKCS5Padding.
	 */
	public EncryptedDataGenerator(String algorithmName){
		if(algorithmName.equals("3DES")){
			algorithm = "DESede/CBC/PKCS5Padding";
			this.contentType = CMSObjectIdentifiers.id_data;
			return;
		}
		
		this.algorithm = new StringBuffer()
	 		.append(algorithmName).append("/CBC/PKCS5Padding").toString();
		this.contentType = CMSObjectIdentifiers.id_data;
	}
	
	/**
	 * Does nothing once a key exists, which keeps a key from setSecretKey or from an earlier call.
	 * Otherwise it takes the text before the first '/', for example SEED from
	 * SEED/CBC/PKCS5Padding. It then asks the provider named in the code for a new key and for
	 * generated parameters, whose IV becomes parameterSpec.
	 */
	private void initialize() 
		throws NoSuchAlgorithmException, NoSuchProviderException, InvalidParameterSpecException{ 
		
		String algClassName;
		AlgorithmParameters parameters;
		
		if(key!=null){
			return;
		}
		
		// cipher name up to the first '/'
		int offset = algorithm.length()-1;
		for(int i=0;i<algorithm.length();i++){
			if(algorithm.charAt(i)=='/'){
				offset = i;
				break;
			}
		}
		algClassName = algorithm.substring(0, offset);
		
		key = KeyGenerator
			.getInstance(algClassName, "JCAOS").generateKey();
		
		parameters = 
			AlgorithmParameterGenerator
				.getInstance(algClassName, "JCAOS").generateParameters();
		
		if(ivParameterSpecClass==null){
			ivParameterSpecClass = loadClass("javax.crypto.spec.IvParameterSpec");
		}
		parameterSpec = (IvParameterSpec)parameters.getParameterSpec(ivParameterSpecClass);
	}
	
	public void setContent(byte[] content, String contentType){
		this.contentType = new DERObjectIdentifier(contentType);
		this.content = content;
	}

	public void addOption(int option){
		this.option = option;
	}
	
	public EncryptedData generate() 
		throws 
			UseOrderException, IOException, 
			InvalidAlgorithmParameterException, InvalidKeyException, 
			NoSuchAlgorithmException, NoSuchProviderException,
			InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, 
			NoSuchPaddingException{
		String algClassName = null;
		// Content must be set before generate; otherwise UseOrderException is thrown before any
		// key is made.
		if(content==null){
			throw new UseOrderException(
					Resource.getErrMsg("err.must.set.content"));
		}
		// algorithm and mode, up to the last '/'
		int offset = 0;
		for(int i=algorithm.length()-1;i>=0;i--){
			if(algorithm.charAt(i)=='/'){
				offset = i;
				break;
			}
		}
		// SEED/CBC/PKCS5Padding gives SEED/CBC. This name is written into the AlgorithmIdentifier,
		// and EncryptedData.decrypt later extends it with /PKCS5Padding.
		algClassName = algorithm.substring(0, offset);
		
	    initialize();
	    
	    // parameterSpec must be an IvParameterSpec, because its IV is stored as an OCTET STRING in
	    // the identifier; any other spec type fails this cast.
	    AlgorithmIdentifier algorithmIdentifier =  
	    	AlgorithmIdentifier.getInstance(
	    			algClassName,
	    			new DEROctetString(((IvParameterSpec)parameterSpec).getIV())
	    	);

	    Cipher cipher =
	    	Cipher.getInstance(algorithm, "JCAOS");
	    cipher.init(
	    		Cipher.ENCRYPT_MODE, key, parameterSpec
	    );
	    
	    byte[] encryptedContent = 
	    	cipher.doFinal(content);
	    
	    EncryptedContentInfo encryptedContentInfo =
	    	new EncryptedContentInfo(
	    			contentType,
	    			algorithmIdentifier,
	    			encryptedContent
	    	);
	    
	    // The version written is always 0, matching the short version integer that EncryptedData's
	    // byte parser expects for the bare form.
	    EncryptedDataSequence enc = 
	    	new EncryptedDataSequence(
	    			new VersionNumber(0), encryptedContentInfo
	    	);
	    
	    if(option==ENCRYPTED_WITH_CONTENTINFO){
	    	return 
	    		EncryptedData.getInstance(
	    			new ContentInfo(CMSObjectIdentifiers.id_encryptedData, enc)
	    		);
	    }
	    return EncryptedData.getInstance(enc);
	}
	
	public Key getKey(){
		return this.key;
	}
	
	public AlgorithmParameterSpec getParameter(){
		return parameterSpec;
	}
	
	/**
	 * Replaces the algorithm with key.getAlgorithm() plus /CBC/PKCS5Padding, discarding the name
	 * given to the constructor. Because key is now non-null, generate will not create its own key
	 * or IV.
	 */
	public void setSecretKey(Key key, AlgorithmParameterSpec parameter){
		this.algorithm = 
			new StringBuffer().append(key.getAlgorithm()).append("/CBC/PKCS5Padding").toString();
		
		this.key = key;
		this.parameterSpec = parameter;
	}
	/**
	 * Converts a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked handling.
	 */
	public static Class loadClass(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException cnfe){
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
}
