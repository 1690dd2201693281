/*
 * Models a sequence of two or three elements: a key-derivation scheme, a UTF-8 name and an
 * optional encryption scheme. Parsing goes through getInstance, which returns an existing object
 * as is or reads an ASN1Sequence by position. toASN1Object rebuilds the sequence in the same order
 * and leaves out the third element when it is absent, so the element count survives a decode and
 * re-encode.
 */
package com.soltato.jcaos.asn1.pkcs5;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERUTF8String;
import com.soltato.jcaos.resources.Resource;

public class NamedKeyParameters extends ASN1Encodable {
	KeyDerivationScheme keyInfo;
	DERUTF8String name;
	EncryptionScheme extras;

	public NamedKeyParameters(ASN1Sequence sequences) {
		// Only sizes 2 and 3 pass; a one- or four-element sequence is rejected before any element
		// is read.
		if(sequences.size() < 2 || sequences.size() > 3)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("Parameters"));
		
		keyInfo = KeyDerivationScheme.getInstance(sequences.getObjectAt(0));
		name = DERUTF8String.getInstance(sequences.getObjectAt(1));
		// For a two-element sequence extras stays null, and toASN1Object relies on that null to
		// omit it.
		if(sequences.size() == 3)
			extras = EncryptionScheme.getInstance(sequences.getObjectAt(2));
	}

	public KeyDerivationScheme getKeyInfo() {
		return keyInfo;
	}	
		
	public NamedKeyParameters(KeyDerivationScheme keyInfo, String name,
			EncryptionScheme extras) {
		super();
		this.keyInfo = keyInfo;
		// The Java string is wrapped once here, so getName and the encoding both see the UTF-8
		// string form.
		this.name = new DERUTF8String(name);
		this.extras = extras;
	}

	public static NamedKeyParameters getInstance(ASN1TaggedObject object, boolean explicit)
	{
	    return new NamedKeyParameters(ASN1Sequence.getInstance(object, explicit));
	}

	/**
	 * A null argument fails both instanceof checks and so raises IllegalArgumentException, like
	 * any other unknown type.
	 */
	public static NamedKeyParameters getInstance(Object obj)
	{
	    if(obj instanceof NamedKeyParameters)
	        return (NamedKeyParameters)obj;
	    if(obj instanceof ASN1Sequence)
	    	return new NamedKeyParameters((ASN1Sequence)obj);
	    else
	        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public DERUTF8String getName() {
		return name;
	}

	public EncryptionScheme getExtras() {
		return extras;
	}

	@Override
	public DERObject toASN1Object()
	{
	    DEREncodableVector derencodablevector = new ASN1EncodableVector();
	    derencodablevector.add(keyInfo);
	    derencodablevector.add(name);
	    if(extras != null)
	        derencodablevector.add(extras);
	    return new DERSequence(derencodablevector);
	}
}
