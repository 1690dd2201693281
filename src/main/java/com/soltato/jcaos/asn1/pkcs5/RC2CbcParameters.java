/*
 * Represents RC2-CBC parameters as a sequence of an optional integer version followed by an
 * octet-string IV. Two constructors build the object from Java values and both require an 8-byte
 * IV; one of them leaves the version null. The sequence constructor reads a version only when two
 * elements are present. toASN1Object omits a null version, so an object built without one encodes
 * to a one-element sequence and parses back the same way.
 */
package com.soltato.jcaos.asn1.pkcs5;

import com.soltato.jcaos.asn1.ASN1Encodable;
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

public class RC2CbcParameters extends ASN1Encodable {
    DERInteger version;
    ASN1OctetString iv;
    
	public RC2CbcParameters(int version, byte[] iv) {
		super();
		// The length must be exactly 8; a null array fails earlier, with NullPointerException on
		// the length read.
		if(iv.length != 8)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidLength("iv", 8));
		
	    this.version = new DERInteger(version);
	    this.iv = new DEROctetString(iv);
	}
	
	public DERInteger getVersion() {
		return version;
	}

	public RC2CbcParameters(ASN1Sequence sequences) {
		// pos holds the IV's index: 0 when only the IV is present, 1 after a version. For example,
		// with size 2 the version is read at 0, pos becomes 1, and the IV is read at 1.
		int pos = 0;
    	if(sequences.size() < 1 || sequences.size() > 2)
    		throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("RC2_CBC_Parameter"));
		
		if(sequences.size() == 2)
			version = DERInteger.getInstance(sequences.getObjectAt(pos++));
		iv = ASN1OctetString.getInstance(sequences.getObjectAt(pos));
	}

    public static RC2CbcParameters getInstance(ASN1TaggedObject object, boolean explicit)
    {
        return getInstance(ASN1Sequence.getInstance(object, explicit));
    }

	/**
	 * The version stays null here, so the encoding carries only the IV.
	 */
	public RC2CbcParameters(byte[] iv) {
		super();
		if(iv.length != 8)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidLength("iv", 8));
		
	    this.iv = new DEROctetString(iv);
	}
	
    public static RC2CbcParameters getInstance(Object obj)
    {
        if(obj instanceof RC2CbcParameters)
            return (RC2CbcParameters)obj;
        if(obj instanceof ASN1Sequence)
            return new RC2CbcParameters((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    public ASN1OctetString getIV() {
		return iv;
	}
    
	@Override
	public DERObject toASN1Object()
    {
        DEREncodableVector derencodablevector = new ASN1EncodableVector();
        if(version != null)
        	derencodablevector.add(version);
        derencodablevector.add(iv);
        return new DERSequence(derencodablevector);
    }
}
