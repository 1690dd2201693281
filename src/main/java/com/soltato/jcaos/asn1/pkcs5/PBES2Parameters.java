package com.soltato.jcaos.asn1.pkcs5;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * PBES2-params ::= SEQUENCE { keyDerivationFunc AlgorithmIdentifier, encryptionScheme AlgorithmIdentifier }
 */
public class PBES2Parameters extends ASN1Encodable {
	AlgorithmIdentifier keyDerivationFunc;
	AlgorithmIdentifier encryptionScheme;

	public PBES2Parameters(AlgorithmIdentifier keyDerivationFunc, AlgorithmIdentifier encryptionScheme) {
		this.keyDerivationFunc = keyDerivationFunc;
		this.encryptionScheme = encryptionScheme;
	}

	public PBES2Parameters(ASN1Sequence seq) {
		// Both algorithm identifiers are required, so any count but two is rejected.
		if (seq.size() != 2)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PBES2Parameters"));
		keyDerivationFunc = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
		encryptionScheme = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
	}

	public static PBES2Parameters getInstance(Object obj) {
		if (obj instanceof PBES2Parameters)
			return (PBES2Parameters)obj;
		if (obj instanceof ASN1Sequence)
			return new PBES2Parameters((ASN1Sequence)obj);
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public AlgorithmIdentifier getKeyDerivationFunc() {
		return keyDerivationFunc;
	}

	public AlgorithmIdentifier getEncryptionScheme() {
		return encryptionScheme;
	}

	public DERObject toASN1Object() {
		// The key derivation function must stay first. KeyDerivationScheme tells this form from
		// PBES1 by a sequence in the first position.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(keyDerivationFunc);
		v.add(encryptionScheme);
		return new DERSequence(v);
	}
}
