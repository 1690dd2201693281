package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.BERTaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * EncapsulatedContentInfo ::= SEQUENCE { eContentType ContentType,
 * eContent [0] EXPLICIT OCTET STRING OPTIONAL }
 */
public class EncapsulatedContent extends ASN1Encodable {
	DERObjectIdentifier contentType;
	ASN1OctetString content;

	/** Detached: the content type only. */
	public EncapsulatedContent(String contentType) {
		// Leaves content null, so toASN1Object writes a one-element sequence with no [0] field.
		this.contentType = new DERObjectIdentifier(contentType);
	}

	/**
	 * A null content array gives the same detached form as the one-argument constructor.
	 */
	public EncapsulatedContent(String contentType, byte[] content) {
		this.contentType = new DERObjectIdentifier(contentType);
		if (content != null)
			this.content = new DEROctetString(content);
	}

	/** The content must be an OCTET STRING; any other content is refused. */
	public EncapsulatedContent(ASN1Sequence seq) {
		// One element means detached content and two carry the [0] eContent; any other size is
		// rejected.
		if (seq.size() < 1 || seq.size() > 2)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("EncapsulatedContentInfo"));
		contentType = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
		if (seq.size() == 2) {
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(1));
			if (tagged.getTagNo() != 0)
				throw new IllegalArgumentException(Resource.getErrMsg_InvalidTagNo("eContent", tagged.getTagNo()));
			// Taken as the object inside the explicit [0] tag, so it must itself be an OCTET
			// STRING.
			DEREncodable inner = tagged.getObject();
			if (!(inner instanceof ASN1OctetString))
				throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("eContent"));
			content = (ASN1OctetString)inner;
		}
	}

	public static EncapsulatedContent getInstance(Object obj) {
		if (obj instanceof EncapsulatedContent)
			return (EncapsulatedContent)obj;
		if (obj instanceof ASN1Sequence)
			return new EncapsulatedContent((ASN1Sequence)obj);
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public DERObjectIdentifier getContentType() {
		return contentType;
	}

	/** The content, null when detached. */
	public ASN1OctetString getContent() {
		return content;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(contentType);
		// Absent content is left out rather than written empty, so a detached message stays
		// detached when re-encoded.
		if (content != null)
			v.add(new BERTaggedObject(0, content));
		return new DERSequence(v);
	}
}
