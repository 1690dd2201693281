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
 * The encrypted content of a PKCS#12 safe: EncryptedData ::= SEQUENCE { version CMSVersion,
 * encryptedContentInfo EncryptedContentInfo }
 */
public class EnvelopedData extends ASN1Encodable {
	DERInteger version;
	EncryptedContentInfo encryptedContentInfo;

	public EnvelopedData(DERInteger version, EncryptedContentInfo encryptedContentInfo) {
		this.version = version;
		this.encryptedContentInfo = encryptedContentInfo;
	}

	public EnvelopedData(ASN1Sequence seq) {
		if (seq.size() < 2)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("EncryptedData"));
		version = DERInteger.getInstance(seq.getObjectAt(0));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(1));
	}

	public static EnvelopedData getInstance(Object obj) {
		if (obj instanceof EnvelopedData)
			return (EnvelopedData)obj;
		if (obj instanceof ASN1Sequence)
			return new EnvelopedData((ASN1Sequence)obj);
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
