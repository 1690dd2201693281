/*
 * Holds a set of signer entries as raw elements and converts each one to SignerInfo2 on access.
 * getInstance returns an existing instance or parses an ASN1Set by copying its members.
 * addSignerInfo appends a built entry, and toASN1Object encodes every stored element as a DER SET.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.resources.Resource;

public class SignerInfos extends ASN1Encodable {
	ASN1EncodableVector signerInfos = new ASN1EncodableVector();

	public int size() {
		return this.signerInfos.size();
	}

	public SignerInfos() {
	}

	/**
	 * Members are copied undecoded, so parsing the set never fails on a malformed signer entry.
	 */
	public SignerInfos(ASN1Set set) {
		int guard = ContentInfo.guard;
		int index = 0;

		while (index < set.size()) {
			this.signerInfos.add(set.getObjectAt(index));
			++index;
			if (guard != 0) {
				break;
			}
		}

	}

	/**
	 * Decoding runs on every call, so a parsed entry is rebuilt each time, and a malformed one
	 * raises IllegalArgumentException here rather than when the set was parsed.
	 */
	public SignerInfo2 getSignerInfoAt(int index) {
		return SignerInfo2.getInstance(this.signerInfos.get(index));
	}

	public static SignerInfos getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		return getInstance(ASN1Set.getInstance(taggedObject, explicit));
	}

	public static SignerInfos getInstance(Object obj) {
		if (obj instanceof SignerInfos) {
			return (SignerInfos) obj;
		} else if (obj instanceof ASN1Set) {
			return new SignerInfos((ASN1Set) obj);
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public void addSignerInfo(SignerInfo2 signerInfo) {
		this.signerInfos.add(signerInfo);
	}

	public DERObject toASN1Object() {
		return new DERSet(this.signerInfos);
	}
}
