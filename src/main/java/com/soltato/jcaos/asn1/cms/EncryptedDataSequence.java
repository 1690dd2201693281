package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * EncryptedData ::= SEQUENCE { version CMSVersion,
 * encryptedContentInfo EncryptedContentInfo }
 */
public class EncryptedDataSequence extends ASN1Encodable {
	DERInteger version;
	EncryptedContentInfo encryptedContentInfo;

	/**
	 * Both fields are stored as given; toASN1Object writes them in this order.
	 */
	public EncryptedDataSequence(DERInteger version, EncryptedContentInfo encryptedContentInfo) {
		this.version = version;
		this.encryptedContentInfo = encryptedContentInfo;
	}

	public EncryptedDataSequence(ASN1Sequence seq) {
		// Needs at least a version and an EncryptedContentInfo; only the first two elements are
		// read.
		if (seq.size() < 2)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("EncryptedData"));
		version = DERInteger.getInstance(seq.getObjectAt(0));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(1));
	}

	public static EncryptedDataSequence getInstance(Object obj) {
		if (obj instanceof EncryptedDataSequence)
			return (EncryptedDataSequence)obj;
		if (obj instanceof ASN1Sequence)
			return new EncryptedDataSequence((ASN1Sequence)obj);
		// A tag of any number is unwrapped and the inner object tried again, so nested tags are
		// peeled off one at a time.
		if (obj instanceof ASN1TaggedObject)
			return getInstance(((ASN1TaggedObject)obj).getObject());
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public DERInteger getVersion() {
		return version;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(encryptedContentInfo);
		return new DERSequence(v);
	}
}
