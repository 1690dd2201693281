/*
 * Holds exactly two algorithm identifiers, the key-derivation function followed by the message
 * authentication scheme, and converts them to and from a two-element sequence. The tagged-object
 * getInstance unwraps the tag to a sequence and delegates to the Object overload. That overload
 * accepts either an existing instance or an ASN1Sequence. toASN1Object writes the two fields in
 * the same order that the parsing constructor reads them.
 */
package com.soltato.jcaos.asn1.pkcs5;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

public class PBMAC1Parameters extends ASN1Encodable {
	AlgorithmIdentifier keyDerivationFunc;
	AlgorithmIdentifier messageAuthScheme;
    public PBMAC1Parameters(ASN1Sequence sequences)
    {
        // Both fields are mandatory, so any count other than 2 is rejected before decoding.
        if(sequences.size() != 2)
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PBMAC1_params"));
        // Position alone fixes meaning: element 0 is the key-derivation function and element 1 is
        // the authentication scheme.
        keyDerivationFunc = AlgorithmIdentifier.getInstance(sequences.getObjectAt(0));
        messageAuthScheme = AlgorithmIdentifier.getInstance(sequences.getObjectAt(1));
    }

    public static PBMAC1Parameters getInstance(ASN1TaggedObject object, boolean explicit)
    {
        return getInstance(ASN1Sequence.getInstance(object, explicit));
    }

	/**
	 * No checks are made here; the arguments are stored exactly as given, null included.
	 */
	public PBMAC1Parameters(AlgorithmIdentifier keyDerivationFunc, AlgorithmIdentifier messageAuthScheme) {
		super();
		this.keyDerivationFunc = keyDerivationFunc;
		this.messageAuthScheme = messageAuthScheme;
	}
	
    /**
     * A null argument or any type other than these two raises IllegalArgumentException.
     */
    public static PBMAC1Parameters getInstance(Object obj)
    {
        if(obj instanceof PBMAC1Parameters)
            return (PBMAC1Parameters)obj;
        if(obj instanceof ASN1Sequence)
            return new PBMAC1Parameters((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    public AlgorithmIdentifier getKeyDerivationFunc() {
		return keyDerivationFunc;
	}

	public AlgorithmIdentifier getMessageAuthScheme() {
		return messageAuthScheme;
	}

	@Override
	public DERObject toASN1Object()
    {
        DEREncodableVector derencodablevector = new ASN1EncodableVector();
        derencodablevector.add(keyDerivationFunc);
        derencodablevector.add(messageAuthScheme);
        return new DERSequence(derencodablevector);
    }
}
