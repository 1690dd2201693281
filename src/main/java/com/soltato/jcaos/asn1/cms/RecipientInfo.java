package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.resources.Resource;

/**
 * RecipientInfo ::= CHOICE { ktri KeyTransRecipientInfo, ... }; the key transport form is the one
 * the library builds and reads.
 */
public class RecipientInfo extends ASN1Encodable implements ASN1Choice {
	DEREncodable info;

	public RecipientInfo(KeyTransRecipientInfo info) {
		this.info = info;
	}

	/**
	 * Private, so other CHOICE alternatives are stored unparsed only through getInstance.
	 */
	private RecipientInfo(DEREncodable info) {
		this.info = info;
	}

	public static RecipientInfo getInstance(Object obj) {
		if (obj instanceof RecipientInfo)
			return (RecipientInfo)obj;
		if (obj instanceof KeyTransRecipientInfo)
			return new RecipientInfo((KeyTransRecipientInfo)obj);
		// Sequences are parsed as key transport before the catch-all below keeps any other
		// encodable as it is.
		if (obj instanceof ASN1Sequence)
			return new RecipientInfo(KeyTransRecipientInfo.getInstance(obj));
		if (obj instanceof DEREncodable)
			return new RecipientInfo((DEREncodable)obj);
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	/** The chosen recipient info (a KeyTransRecipientInfo for key transport). */
	public DEREncodable getInfo() {
		return info;
	}

	public DERObject toASN1Object() {
		// A CHOICE adds no wrapper of its own; the chosen alternative's encoding is returned.
		return info.getDERObject();
	}
}
