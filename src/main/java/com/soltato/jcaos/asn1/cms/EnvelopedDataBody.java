package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

/**
 * EnvelopedData ::= SEQUENCE { version CMSVersion, originatorInfo [0] IMPLICIT OriginatorInfo OPTIONAL,
 * recipientInfos RecipientInfos, encryptedContentInfo EncryptedContentInfo,
 * unprotectedAttrs [1] IMPLICIT UnprotectedAttributes OPTIONAL }
 */
public class EnvelopedDataBody extends ASN1Encodable {
	DERInteger version;
	ASN1Encodable originatorInfo;
	ValueSet recipientInfos;
	EncryptedContentInfo encryptedContentInfo;
	AttributeSequence unprotectedAttrs;

	/**
	 * Without originator info or unprotected attributes, both optional fields stay null and are
	 * omitted when encoding.
	 */
	public EnvelopedDataBody(int version, ValueSet recipientInfos, EncryptedContentInfo encryptedContentInfo) {
		this(version, null, recipientInfos, encryptedContentInfo, null);
	}

	public EnvelopedDataBody(int version, ASN1Encodable originatorInfo, ValueSet recipientInfos,
			EncryptedContentInfo encryptedContentInfo, AttributeSequence unprotectedAttrs) {
		this.version = new DERInteger(version);
		this.originatorInfo = originatorInfo;
		this.recipientInfos = recipientInfos;
		this.encryptedContentInfo = encryptedContentInfo;
		this.unprotectedAttrs = unprotectedAttrs;
	}

	public EnvelopedDataBody(ASN1Sequence seq) {
		// index tracks the next unread element, because the optional originatorInfo shifts every
		// later field.
		int index = 0;
		if (seq.size() < 3 || seq.size() > 5)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("EnvelopedData"));
		version = DERInteger.getInstance(seq.getObjectAt(index++));
		DEREncodable tmp = seq.getObjectAt(index++);
		// Any tagged object in second place is taken as originatorInfo. With it present, four
		// elements read as version, originatorInfo, recipientInfos, encryptedContentInfo.
		if (tmp instanceof ASN1TaggedObject) {
			originatorInfo = ((ASN1TaggedObject)tmp).getObject();
			tmp = seq.getObjectAt(index++);
		}
		recipientInfos = ValueSet.getInstance(ASN1Set.getInstance(tmp));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(index++));
		// Whatever follows encryptedContentInfo is read as the IMPLICIT [1] attributes. The
		// element is cast, so an untagged one throws ClassCastException.
		if (seq.size() > index)
			unprotectedAttrs = AttributeSequence.getInstance(ASN1Sequence.getInstance((ASN1TaggedObject)seq.getObjectAt(index), false));
	}

	public static EnvelopedDataBody getInstance(Object obj) {
		if (obj instanceof EnvelopedDataBody)
			return (EnvelopedDataBody)obj;
		if (obj instanceof ASN1Sequence)
			return new EnvelopedDataBody((ASN1Sequence)obj);
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public DERInteger getVersion() {
		return version;
	}

	/** The originator info, or null. */
	public ASN1Encodable getOriginatorInfo() {
		return originatorInfo;
	}

	public ValueSet getRecipientInfos() {
		return recipientInfos;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	/** The unprotected attributes, or null. */
	public AttributeSequence getUnprotectedAttrs() {
		return unprotectedAttrs;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		if (originatorInfo != null)
			v.add(new DERTaggedObject(false, 0, originatorInfo));
		v.add(recipientInfos);
		v.add(encryptedContentInfo);
		if (unprotectedAttrs != null)
			v.add(new DERTaggedObject(false, 1, unprotectedAttrs));
		return new DERSequence(v);
	}
}
