/*
 * Pairs an algorithm identifier with the encrypted key bytes in a two-element sequence. Parsing
 * takes element 0 as the algorithm and element 1 as an octet string, while the value constructor
 * wraps a raw byte array as an octet string. getInstance accepts an existing instance or a
 * sequence, and its tagged overload unwraps the tag to a sequence before delegating. toASN1Object
 * emits the fields in the order they are parsed.
 */
package com.soltato.jcaos.asn1.pkcs8;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

public class EncryptedPrivateKeyInfo extends ASN1Encodable {
	AlgorithmIdentifier algorithm;
	ASN1OctetString encryptedData;
    public EncryptedPrivateKeyInfo(ASN1Sequence sequences)
    {
        // Both fields are required, so any other element count is rejected before anything is
        // decoded.
        if(sequences.size() != 2)
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("EncryptedPrivateKeyInfo"));
        algorithm = AlgorithmIdentifier.getInstance(sequences.getObjectAt(0));
        encryptedData = ASN1OctetString.getInstance(sequences.getObjectAt(1));
    }

    public static EncryptedPrivateKeyInfo getInstance(ASN1TaggedObject object, boolean explicit)
    {
        return getInstance(ASN1Sequence.getInstance(object, explicit));
    }

	public EncryptedPrivateKeyInfo(AlgorithmIdentifier algorithm, byte[] encryptedData) {
		super();
		this.algorithm = algorithm;
		// The bytes are wrapped as an octet string, so getEncryptedData returns that ASN.1 wrapper
		// rather than the array.
		this.encryptedData = new DEROctetString(encryptedData);
	}
	
    /**
     * A null argument or any other type raises IllegalArgumentException.
     */
    public static EncryptedPrivateKeyInfo getInstance(Object obj)
    {
        if(obj instanceof EncryptedPrivateKeyInfo)
            return (EncryptedPrivateKeyInfo)obj;
        if(obj instanceof ASN1Sequence)
            return new EncryptedPrivateKeyInfo((ASN1Sequence)obj);
        else
            throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    public AlgorithmIdentifier getAlgorithm() {
		return algorithm;
	}

    public ASN1OctetString getEncryptedData() {
		return encryptedData;
	}
    
	@Override
	public DERObject toASN1Object()
    {
        DEREncodableVector derencodablevector = new ASN1EncodableVector();
        derencodablevector.add(algorithm);
        derencodablevector.add(encryptedData);
        return new DERSequence(derencodablevector);
    }
}
