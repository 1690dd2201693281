package com.soltato.jcaos.asn1.pkcs5;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.resources.Resource;

/**
 * The key derivation of a named key: PBES2 parameters, or PBES1 parameters (salt and iteration
 * count).
 */
public class KeyDerivationScheme extends ASN1Encodable implements ASN1Choice {
	PBES2Parameters pbes2Parameters;
	Constants2 pbes1Parameters;

	public KeyDerivationScheme(PBES2Parameters pbes2Parameters) {
		this.pbes2Parameters = pbes2Parameters;
	}

	public KeyDerivationScheme(Constants2 pbes1Parameters) {
		this.pbes1Parameters = pbes1Parameters;
	}

	public static KeyDerivationScheme getInstance(Object obj) {
		if (obj instanceof KeyDerivationScheme)
			return (KeyDerivationScheme)obj;
		if (obj instanceof ASN1Sequence) {
			ASN1Sequence seq = (ASN1Sequence)obj;
			// PBES2 parameters start with an AlgorithmIdentifier, PBES1 parameters with the salt.
			if (seq.size() > 0 && seq.getObjectAt(0) instanceof ASN1Sequence)
				return new KeyDerivationScheme(new PBES2Parameters(seq));
			// Anything else, an empty sequence included, goes to the PBES1 parser, which accepts
			// exactly two elements.
			return new KeyDerivationScheme(new Constants2(seq));
		}
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	/** The PBES2 parameters, or null. */
	public PBES2Parameters getPbes2Parameters() {
		return pbes2Parameters;
	}

	/** The PBES1 parameters, or null. */
	public Constants2 getPbes1Parameters() {
		return pbes1Parameters;
	}

	public DERObject toASN1Object() {
		// Each constructor sets one field. PBES2 is encoded when present, otherwise PBES1.
		return pbes2Parameters != null ? pbes2Parameters.toASN1Object() : pbes1Parameters.toASN1Object();
	}
}
