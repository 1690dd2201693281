/*
 * Models a content wrapper made of a type identifier and an optional payload carried under tag
 * [0]. Parsing takes one or two elements: the first becomes the type, and the second must be a
 * tagged object numbered 0 whose inner object becomes the content. Encoding reverses this and adds
 * the tagged payload only when content is set. The static guard field is read by the parsing
 * constructors of the other classes in this package.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

/**
 * ContentInfo ::= SEQUENCE {
 *  contentType ContentType,
 *  content
 *  [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL }
 *
 */
public class ContentInfo extends ASN1Encodable {
	public static int guard;
	/** Counted up by the SignedAndEnvelopedData parser while ASN1Encodable.sharedToggle is set. */
	public static int counter;
	DERObjectIdentifier contentType;
	/**
	 * Null when the parsed sequence had one element, or when null was passed to a constructor.
	 */
	DEREncodable content;

	public DERObjectIdentifier getContentType() {
		return this.contentType;
	}

	public ContentInfo(DERObjectIdentifier contentType, DEREncodable content) {
		this.contentType = contentType;
		this.content = content;
	}

	public static ContentInfo getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(taggedObject, explicit));
	}

	public ContentInfo(String contentType, DEREncodable content) {
		this(new DERObjectIdentifier(contentType), content);
	}

	public static ContentInfo getInstance(Object obj) {
		if (obj instanceof ContentInfo) {
			return (ContentInfo) obj;
		} else if (obj instanceof ASN1Sequence) {
			return new ContentInfo((ASN1Sequence) obj);
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public ContentInfo(ASN1Sequence sequence) {
		// A one-element sequence leaves content null; an empty sequence or one with more than two
		// elements is rejected.
		if (sequence.size() >= 1 && sequence.size() <= 2) {
			this.contentType = DERObjectIdentifier.getInstance(sequence.getObjectAt(0));
			if (sequence.size() == 2) {
				// The second element is cast to DERTaggedObject before its tag is checked, so any
				// other kind of element raises ClassCastException instead of the format error.
				if (((DERTaggedObject) sequence.getObjectAt(1)).getTagNo() != 0) {
					throw new IllegalArgumentException(Resource.getErrMsg_InvalidTagNo("content", 0));
				}

				// Only the inner object is kept; the tag wrapper is dropped here and rebuilt by
				// toASN1Object.
				this.content = ((ASN1TaggedObject) sequence.getObjectAt(1)).getObject();
			}

		} else {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("ContentInfo"));
		}
	}

	public DEREncodable getContent() {
		return this.content;
	}

	public DERObject toASN1Object() {
		DEREncodableVector vector = new ASN1EncodableVector();
		vector.add(this.contentType);
		// A null content produces a one-element sequence, which the parsing constructor accepts
		// again.
		if (this.content != null) {
			vector.add(new DERTaggedObject(0, this.content));
		}

		return new DERSequence(vector);
	}
}
