/*
 * Holds revocation lists as raw elements of a SET and converts each one to CertificateList only
 * when it is read. Parsing copies the set members in order, addRevocationInfo appends an already
 * built list, and toASN1Object writes every stored element back as a DER SET.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.asn1.x509.CertificateList;
import com.soltato.jcaos.resources.Resource;

public class RevocationInfoSet extends ASN1Encodable {
	ASN1EncodableVector items = new ASN1EncodableVector();

	public int size() {
		return this.items.size();
	}

	public RevocationInfoSet() {
	}

	/**
	 * Elements are copied undecoded, so a malformed list is only detected by getRevocationInfoAt.
	 */
	public RevocationInfoSet(ASN1Set set) {
		int guard = ContentInfo.guard;
		int index = 0;

		while (index < set.size()) {
			this.items.add(set.getObjectAt(index));
			++index;
			if (guard != 0) {
				break;
			}
		}

	}

	public static RevocationInfoSet getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		return getInstance(ASN1Set.getInstance(taggedObject, explicit));
	}

	public static RevocationInfoSet getInstance(Object obj) {
		if (obj instanceof RevocationInfoSet) {
			return (RevocationInfoSet) obj;
		} else if (obj instanceof ASN1Set) {
			return new RevocationInfoSet((ASN1Set) obj);
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	/**
	 * Entries copied from a parsed set and entries added with addRevocationInfo both go through
	 * CertificateList.getInstance, so the result is always a CertificateList or an exception.
	 */
	public CertificateList getRevocationInfoAt(int index) {
		return CertificateList.getInstance(this.items.get(index));
	}

	public void addRevocationInfo(CertificateList revocationInfo) {
		this.items.add(revocationInfo);
	}

	public DERObject toASN1Object() {
		return new DERSet(this.items);
	}
}
