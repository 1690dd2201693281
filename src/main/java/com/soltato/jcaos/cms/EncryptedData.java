/*
 * Represents a CMS EncryptedData structure, either bare or wrapped in a ContentInfo, and decrypts
 * its content. Every constructor sets encryptedContentInfo, and withContentInfo records whether a
 * ContentInfo wrapper was present. getEncoded rebuilds that same wrapping on output. decrypt reads
 * the cipher name and the IV from the stored AlgorithmIdentifier and runs a padded decryption with
 * the caller's key.
 */
package com.soltato.jcaos.cms;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.cms.ContentInfo;
import com.soltato.jcaos.asn1.cms.EncryptedDataSequence;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.resources.Resource;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedData {
	protected boolean withContentInfo;
	protected EncryptedDataSequence encryptedContentInfo;
	Key key;
	AlgorithmParameterSpec parameterSpec;
	
	/**
	 * A ContentInfo whose content type is not the encrypted-data identifier is rejected with
	 * IllegalArgumentException.
	 */
	public EncryptedData(ContentInfo contentInfo){
		if(!contentInfo.getContentType().equals(
				CMSObjectIdentifiers.id_encryptedData)){
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("EncryptedData"));
		}
		withContentInfo = true;
		encryptedContentInfo = 
			EncryptedDataSequence.getInstance(contentInfo.getContent());
	}

	/**
	 * Dispatches on the runtime type: an existing EncryptedData is returned as it is, and any
	 * other type or null throws IllegalArgumentException.
	 */
	public static EncryptedData getInstance(Object obj) throws IOException{
		if(obj instanceof byte[]){
			return new EncryptedData((byte[])obj);
		}else if(obj instanceof EncryptedData){
			return (EncryptedData)obj;
		}else if(obj instanceof EncryptedDataSequence){
			return new EncryptedData((EncryptedDataSequence)obj);
		}else if(obj instanceof ContentInfo){
			return new EncryptedData((ContentInfo)obj);
		}
			
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}
	
	public EncryptedData(EncryptedDataSequence encryptedContentInfo){
		this.withContentInfo = false;
		this.encryptedContentInfo = encryptedContentInfo;
	}
	
	public static EncryptedData getInstance(byte[] source) throws IOException{
		return new EncryptedData(source);
	}
	
	public EncryptedData(byte[] source) throws IOException{
	    DERObject obj = new ASN1InputStream(source).readObject();
	    
	    // Anything that is not a SEQUENCE is rejected. For a sequence, a version 0 integer encodes
	    // as 02 01 00, which is exactly three bytes, so it takes the bare path further down.
	    if(!(obj instanceof ASN1Sequence)){
		    throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("EncryptedData"));
	    }else if(ASN1Sequence.getInstance(obj).getObjectAt(0)
	    		.getDERObject().getDEREncoded().length>3){
	        // first element longer than a small version integer: wrapped in a ContentInfo
	        ContentInfo contentInfo = ContentInfo.getInstance(obj);
		    if(!contentInfo.getContentType().equals(
		    		CMSObjectIdentifiers.id_encryptedData)){
			    throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("EncryptedData"));
		    }
		    withContentInfo = true;
		    this.encryptedContentInfo
		    	= EncryptedDataSequence.getInstance(contentInfo.getContent());
		    return;
	    }
    	withContentInfo = false;
    	this.encryptedContentInfo = EncryptedDataSequence.getInstance(obj);
	}
	
	public byte[] decrypt(Key key)
		throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        // The stored name becomes the transformation with /PKCS5Padding appended, so it must carry
        // the mode. EncryptedDataGenerator stores SEED/CBC, which gives SEED/CBC/PKCS5Padding
        // here.
        String algorithm = 
        	encryptedContentInfo.getEncryptedContentInfo().getContentEncryptionAlgorithm().getString();     
        
        Cipher cipher = 
        	Cipher.getInstance(
        		new StringBuffer().append(algorithm).append("/PKCS5Padding").toString()
        );

        // The algorithm parameters must be an OCTET STRING holding the IV, which is the form
        // EncryptedDataGenerator writes.
        byte[] ivParam = ASN1OctetString.getInstance(
        			encryptedContentInfo.getEncryptedContentInfo().getContentEncryptionAlgorithm().getParameters()
        ).getOctets();
        IvParameterSpec iv = new IvParameterSpec(ivParam);
        
        byte[] encryptedContent = encryptedContentInfo.getEncryptedContentInfo().getEncryptedContent().getOctets();

        // The cipher comes from the default provider lookup, while EncryptedDataGenerator asks for
        // a specific provider. A wrong key or IV usually shows up as BadPaddingException from
        // doFinal.
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        return cipher.doFinal(encryptedContent);
	}

	public String getContentEncryptionAlgorithm(){
		return encryptedContentInfo.getEncryptedContentInfo().getContentEncryptionAlgorithm().getString();
	}

	public String getContentType(){
		return encryptedContentInfo.getEncryptedContentInfo().getContentType().getId();
	}
	
	/**
	 * Wraps the output again only when the input had a ContentInfo, so parsing and then encoding
	 * keeps the same outer layout.
	 */
	public byte[] getEncoded() throws IOException{
		if(withContentInfo){
			return new ContentInfo(
						CMSObjectIdentifiers.id_encryptedData,
						this.encryptedContentInfo
					).getEncoded();
		}else{
			return this.encryptedContentInfo.getEncoded();
		}
	}

	public byte[] getEncryptedContent(){
		return encryptedContentInfo.getEncryptedContentInfo().getEncryptedContent().getOctets();
	}
	
	public int getVersion(){
		return this.encryptedContentInfo.getVersion().getValue().intValue();
	}

}
