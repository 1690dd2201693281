/*
 * Collects certificates as raw elements of a SET and decodes each one through CertificateChoice
 * only when it is read. Parsing copies the set members unchanged, addCertificate appends a
 * CertificateChoice, and toASN1Object writes every stored element as a DER SET.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.resources.Resource;

public class CertificateSet extends ASN1Encodable {
	ASN1EncodableVector items = new ASN1EncodableVector();

	public int size() {
		return this.items.size();
	}

	public CertificateSet() {
	}

	public CertificateSet(ASN1Set set) {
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

	/**
	 * Each call decodes the stored element again: a raw ASN1Sequence becomes a new
	 * CertificateChoice, while an added CertificateChoice is returned unchanged.
	 */
	public CertificateChoice getCertificateAt(int index) {
		return CertificateChoice.getInstance(this.items.get(index));
	}

	public static CertificateSet getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		return getInstance(ASN1Set.getInstance(taggedObject, explicit));
	}

	public static CertificateSet getInstance(Object obj) {
		if (obj instanceof CertificateSet) {
			return (CertificateSet) obj;
		} else if (obj instanceof ASN1Set) {
			return new CertificateSet((ASN1Set) obj);
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public void addCertificate(CertificateChoice certificate) {
		this.items.add(certificate);
	}

	public DERObject toASN1Object() {
		return new DERSet(this.items);
	}
}
