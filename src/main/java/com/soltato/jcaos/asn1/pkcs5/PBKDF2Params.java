package com.soltato.jcaos.asn1.pkcs5;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.oid.AlgorithmObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * PBKDF2-params ::= SEQUENCE { salt OCTET STRING, iterationCount INTEGER,
 * keyLength INTEGER OPTIONAL, prf AlgorithmIdentifier DEFAULT algid-hmacWithSHA1 }
 */
public class PBKDF2Params extends ASN1Encodable {
	ASN1OctetString salt;
	DERInteger iterationCount;
	DERInteger keyLength;
	AlgorithmIdentifier prf;

	/** A null prf is the default, HMAC-SHA1, and is left out of the encoding. */
	public PBKDF2Params(byte[] salt, int iterationCount, AlgorithmIdentifier prf) {
		// No key length is set here, so built instances never carry one; only parsed instances
		// can.
		this.salt = new DEROctetString(salt);
		this.iterationCount = new DERInteger(iterationCount);
		this.prf = prf;
	}

	public PBKDF2Params(ASN1Sequence seq) {
		// Salt and count are required. Key length and PRF each add one optional element, so two to
		// four elements.
		if (seq.size() < 2 || seq.size() > 4)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PBKDF2Params"));
		salt = ASN1OctetString.getInstance(seq.getObjectAt(0));
		iterationCount = DERInteger.getInstance(seq.getObjectAt(1));
		// The optional elements are told apart by type, not position: an INTEGER is the key
		// length, anything else the PRF. A second element of the same kind overwrites the first.
		for (int i = 2; i < seq.size(); i++) {
			if (seq.getObjectAt(i) instanceof DERInteger)
				keyLength = DERInteger.getInstance(seq.getObjectAt(i));
			else
				prf = AlgorithmIdentifier.getInstance(seq.getObjectAt(i));
		}
	}

	public static PBKDF2Params getInstance(Object obj) {
		if (obj instanceof PBKDF2Params)
			return (PBKDF2Params)obj;
		if (obj instanceof ASN1Sequence)
			return new PBKDF2Params((ASN1Sequence)obj);
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public ASN1OctetString getSalt() {
		return salt;
	}

	public DERInteger getIterationCount() {
		return iterationCount;
	}

	/** The key length, null when absent. */
	public DERInteger getKeyLength() {
		return keyLength;
	}

	/** The PRF; HMAC-SHA1 when the encoding leaves it out. */
	public AlgorithmIdentifier getPrf() {
		// The default is built on each call and not stored, so toASN1Object still leaves the PRF
		// out.
		return prf != null ? prf : new AlgorithmIdentifier(AlgorithmObjectIdentifiers.id_hmacWithSHA1);
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(salt);
		v.add(iterationCount);
		if (keyLength != null)
			v.add(keyLength);
		// Only a null prf is omitted. A prf set explicitly to HMAC-SHA1 is still written.
		if (prf != null)
			v.add(prf);
		return new DERSequence(v);
	}
}
