package com.soltato.jcaos.asn1.pkcs5;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * PBEParameter ::= SEQUENCE { salt OCTET STRING, iterationCount INTEGER } (PKCS#5 v1.5 and
 * PKCS#12 password based encryption)
 */
public class Constants2 extends ASN1Encodable {
	ASN1OctetString salt;
	DERInteger iterationCount;

	/**
	 * The salt and count are wrapped as DER values; neither is range-checked here.
	 */
	public Constants2(byte[] salt, int iterationCount) {
		this.salt = new DEROctetString(salt);
		this.iterationCount = new DERInteger(iterationCount);
	}

	public Constants2(ASN1Sequence seq) {
		// Salt and iteration count are both required, so only two-element sequences are accepted.
		if (seq.size() != 2)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PBEParameter"));
		salt = ASN1OctetString.getInstance(seq.getObjectAt(0));
		iterationCount = DERInteger.getInstance(seq.getObjectAt(1));
	}

	public static Constants2 getInstance(Object obj) {
		if (obj instanceof Constants2)
			return (Constants2)obj;
		if (obj instanceof ASN1Sequence)
			return new Constants2((ASN1Sequence)obj);
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public ASN1OctetString getSalt() {
		return salt;
	}

	public DERInteger getIterationCount() {
		return iterationCount;
	}

	/**
	 * Salt first, then count, in the order the parser reads them.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(salt);
		v.add(iterationCount);
		return new DERSequence(v);
	}
}
