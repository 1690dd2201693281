package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * EncryptedContentInfo ::= SEQUENCE { contentType ContentType,
 * contentEncryptionAlgorithm AlgorithmIdentifier, encryptedContent [0] IMPLICIT OCTET STRING OPTIONAL }
 */
public class EncryptedContentInfo extends ASN1Encodable {
	DERObjectIdentifier contentType;
	AlgorithmIdentifier contentEncryptionAlgorithm;
	ASN1OctetString encryptedContent;

	/**
	 * A null encryptedContent leaves the optional [0] field out of the encoding.
	 */
	public EncryptedContentInfo(DERObjectIdentifier contentType, AlgorithmIdentifier contentEncryptionAlgorithm,
			byte[] encryptedContent) {
		this.contentType = contentType;
		this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
		if (encryptedContent != null)
			this.encryptedContent = new DEROctetString(encryptedContent);
	}

	public EncryptedContentInfo(ASN1Sequence seq) {
		// Two elements mean no encrypted content is present; three add the [0] field.
		if (seq.size() < 2 || seq.size() > 3)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("EncryptedContentInfo"));
		contentType = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
		contentEncryptionAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		// The third element is cast directly, so one that isn't a tagged object throws
		// ClassCastException rather than IllegalArgumentException; false reads the IMPLICIT [0]
		// OCTET STRING.
		if (seq.size() == 3)
			encryptedContent = ASN1OctetString.getInstance((ASN1TaggedObject)seq.getObjectAt(2), false);
	}

	/**
	 * Returns an existing instance unchanged; only a sequence is parsed.
	 */
	public static EncryptedContentInfo getInstance(Object obj) {
		if (obj instanceof EncryptedContentInfo)
			return (EncryptedContentInfo)obj;
		if (obj instanceof ASN1Sequence)
			return new EncryptedContentInfo((ASN1Sequence)obj);
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public DERObjectIdentifier getContentType() {
		return contentType;
	}

	public AlgorithmIdentifier getContentEncryptionAlgorithm() {
		return contentEncryptionAlgorithm;
	}

	/** The encrypted content, null when absent. */
	public ASN1OctetString getEncryptedContent() {
		return encryptedContent;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(contentType);
		v.add(contentEncryptionAlgorithm);
		// false writes the implicit tag, matching the false flag used when reading the third
		// element.
		if (encryptedContent != null)
			v.add(new DERTaggedObject(false, 0, encryptedContent));
		return new DERSequence(v);
	}
}
