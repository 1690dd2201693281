package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * DigestInfo ::= SEQUENCE { digestAlgorithm AlgorithmIdentifier, digest OCTET STRING }
 */
public class DigestInfo extends ASN1Encodable {
	AlgorithmIdentifier digestAlgorithm;
	ASN1OctetString digest;

	public DigestInfo(AlgorithmIdentifier digestAlgorithm, byte[] digest) {
		this.digestAlgorithm = digestAlgorithm;
		this.digest = new DEROctetString(digest);
	}

	public DigestInfo(ASN1Sequence seq) {
		// Exactly two elements are required; any other count throws.
		if (seq.size() != 2)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("DigestInfo"));
		digestAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
		digest = ASN1OctetString.getInstance(seq.getObjectAt(1));
	}

	public static DigestInfo getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	public static DigestInfo getInstance(Object obj) {
		// An existing DigestInfo is returned as the same instance.
		if (obj instanceof DigestInfo)
			return (DigestInfo)obj;
		if (obj instanceof ASN1Sequence)
			return new DigestInfo((ASN1Sequence)obj);
		// Null and any other type throw.
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public ASN1OctetString getDigest() {
		return digest;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Order is fixed as the algorithm, then the digest, matching the SEQUENCE definition.
		v.add(digestAlgorithm);
		v.add(digest);
		return new DERSequence(v);
	}
}
