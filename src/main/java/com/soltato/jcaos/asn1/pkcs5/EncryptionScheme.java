package com.soltato.jcaos.asn1.pkcs5;

import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * An encryption scheme: an algorithm with its parameters.
 */
public class EncryptionScheme extends AlgorithmIdentifier {
	public EncryptionScheme(DERObjectIdentifier algorithm, DEREncodable params) {
		super(algorithm, params);
	}

	/**
	 * All parsing and checks come from AlgorithmIdentifier; this class only changes the returned
	 * type.
	 */
	public EncryptionScheme(ASN1Sequence seq) {
		super(seq);
	}

	/**
	 * Returns an existing instance unchanged; only a sequence is parsed into a new one.
	 */
	public static EncryptionScheme getInstance(Object obj) {
		if (obj instanceof EncryptionScheme)
			return (EncryptionScheme)obj;
		if (obj instanceof ASN1Sequence)
			return new EncryptionScheme((ASN1Sequence)obj);
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}
}
