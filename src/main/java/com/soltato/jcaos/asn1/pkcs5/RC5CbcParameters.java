/*
 * Represents RC5-CBC parameters as three integers (version, rounds, block size) and an optional
 * octet-string IV, kept in that order for both parsing and encoding. The value constructors
 * range-check their inputs before building the ASN.1 fields. The sequence constructor reads
 * positions 0 to 2 and takes the IV only from position 3 of a four-element sequence. The class
 * does not extend ASN1Encodable, so encoding is reached only by calling toASN1Object directly.
 */
package com.soltato.jcaos.asn1.pkcs5;

import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class RC5CbcParameters {
    DERInteger version;
    DERInteger rounds;
    DERInteger blockSize;
    ASN1OctetString iv;
    
	public RC5CbcParameters(int version, int rounds, int blockSize) {
		// Delegates with a null IV, so the object has no IV and encodes to three elements.
		this(version, rounds, blockSize, null);
	}
	public DERInteger getVersion() {
		return version;
	}

	public RC5CbcParameters(int version, int rounds, int blockSize, byte[] iv) {
	    // Only version 16 is accepted, rounds must be within 8 to 127 inclusive, and the block
	    // size must be 64 or 128. For example, rounds of 7 or 128 throw, while 8 and 127 pass.
	    if(version != 16)
	        throw new IllegalArgumentException(Resource.getErrMsg("err.invalid.version"));
	    if(rounds < 8 || rounds > 127)
	        throw new IllegalArgumentException(Resource.getErrMsg("err.invalid.rounds"));
	    if(blockSize != 64 && blockSize != 128)
	        throw new IllegalArgumentException(Resource.getErrMsg("err.invalid.block.size"));
	        
	    this.version = new DERInteger(version);
	    this.rounds = new DERInteger(rounds);
	    this.blockSize = new DERInteger(blockSize);
		// A null array and a zero-length array both leave iv null, so an empty array is never
		// encoded as an empty octet string.
		if(iv != null && iv.length != 0)
    	    this.iv = new DEROctetString(iv);
	}
	
    public static RC5CbcParameters getInstance(ASN1TaggedObject object, boolean explicit)
    {
        return getInstance(ASN1Sequence.getInstance(object, explicit));
    }

	/**
	 * Three or four elements are accepted, read in the same order that toASN1Object writes them.
	 */
	public RC5CbcParameters(ASN1Sequence sequences) {
		if(sequences.size() < 3 || sequences.size() > 4)
    		throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("RC5_CBC_Parameters"));
		
		version = DERInteger.getInstance(sequences.getObjectAt(0));
		rounds = DERInteger.getInstance(sequences.getObjectAt(1));
		blockSize = DERInteger.getInstance(sequences.getObjectAt(2));
		// With three elements iv stays null, matching the no-IV constructors.
		if(sequences.size() == 4)
			iv = ASN1OctetString.getInstance(sequences.getObjectAt(3));
	}

    public static RC5CbcParameters getInstance(Object obj)
    {
        if(obj instanceof RC5CbcParameters)
            return (RC5CbcParameters)obj;
        if(obj instanceof ASN1Sequence)
            return new RC5CbcParameters((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
   public DERInteger getRounds() {
		return rounds;
	}

	public DERInteger getBlockSize() {
		return blockSize;
	}

	public ASN1OctetString getIV() {
		return iv;
	}
    
	public DERObject toASN1Object()
    {
        DEREncodableVector derencodablevector = new ASN1EncodableVector();
        derencodablevector.add(version);
        derencodablevector.add(rounds);
        derencodablevector.add(blockSize);
        // The IV is written only when set, so objects from either no-IV path encode to three
        // elements.
        if(iv != null)
        	derencodablevector.add(iv);
        return new DERSequence(derencodablevector);
    }
}
