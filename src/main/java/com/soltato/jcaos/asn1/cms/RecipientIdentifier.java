package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.x509.SubjectKeyIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * RecipientIdentifier ::= CHOICE { issuerAndSerialNumber IssuerAndSerialNumber,
 * subjectKeyIdentifier [0] SubjectKeyIdentifier }
 */
public class RecipientIdentifier extends ASN1Encodable implements ASN1Choice {
	/**
	 * Holds an IssuerAndSerialNumber2 or a SubjectKeyIdentifier; isTagged and toASN1Object tell
	 * them apart by type.
	 */
	DEREncodable id;

	public RecipientIdentifier(IssuerAndSerialNumber2 id) {
		this.id = id;
	}

	public RecipientIdentifier(SubjectKeyIdentifier id) {
		this.id = id;
	}

	public static RecipientIdentifier getInstance(Object obj) {
		if (obj instanceof RecipientIdentifier)
			return (RecipientIdentifier)obj;
		if (obj instanceof IssuerAndSerialNumber2)
			return new RecipientIdentifier((IssuerAndSerialNumber2)obj);
		if (obj instanceof SubjectKeyIdentifier)
			return new RecipientIdentifier((SubjectKeyIdentifier)obj);
		// An untagged OCTET STRING is also accepted as a subject key identifier.
		if (obj instanceof ASN1OctetString)
			return new RecipientIdentifier(new SubjectKeyIdentifier(((ASN1OctetString)obj).getOctets()));
		// A plain sequence is the issuer-and-serial alternative, which is encoded without a tag.
		if (obj instanceof ASN1Sequence)
			return new RecipientIdentifier(IssuerAndSerialNumber2.getInstance(obj));
		if (obj instanceof ASN1TaggedObject) {
			ASN1TaggedObject tagged = (ASN1TaggedObject)obj;
			if (tagged.getTagNo() != 0)
				throw new IllegalArgumentException(Resource.getErrMsg_InvalidTagNo("RecipientIdentifier", tagged.getTagNo()));
			// false reads the [0] as IMPLICIT, the form toASN1Object writes.
			return new RecipientIdentifier(new SubjectKeyIdentifier(ASN1OctetString.getInstance(tagged, false).getOctets()));
		}
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	/** Whether the recipient is named by its subject key identifier. */
	public boolean isTagged() {
		return id instanceof SubjectKeyIdentifier;
	}

	/** The IssuerAndSerialNumber2 or the SubjectKeyIdentifier. */
	public DEREncodable getId() {
		return id;
	}

	public DERObject toASN1Object() {
		// Only the subject key identifier gets the implicit [0]. The issuer-and-serial form is
		// written as its own sequence, so readers can tell the two apart.
		if (id instanceof SubjectKeyIdentifier)
			return new DERTaggedObject(false, 0, id);
		return id.getDERObject();
	}
}
