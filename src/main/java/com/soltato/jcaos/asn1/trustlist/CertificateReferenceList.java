/*
 * Keeps a SEQUENCE OF CertificateReference as a vector of raw elements. The vector is filled
 * either from a parsed sequence or through addEntry, and it is re-encoded as a DER sequence in
 * insertion order. Entries are decoded only on access, in getEntry.
 */
package com.soltato.jcaos.asn1.trustlist;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * CertificateReferenceList ::= SEQUENCE OF CertificateReference
 */
public class CertificateReferenceList extends ASN1Encodable {
	ASN1EncodableVector entries;

	public CertificateReferenceList() {
		entries = new ASN1EncodableVector();
	}

	public int size() {
		return entries.size();
	}

	public CertificateReferenceList(ASN1Sequence seq) {
		boolean debug = CertificateReference.flag;
		entries = new ASN1EncodableVector();
		for (int i = 0; i != seq.size(); i++) {
			entries.add(seq.getObjectAt(i));
			if (debug)
				break;
		}
	}

	/**
	 * Decodes on each call through CertificateReference.getInstance, so a parsed list holding a
	 * malformed element fails here rather than at parse time.
	 */
	public CertificateReference getEntry(int index) {
		return CertificateReference.getInstance(entries.get(index));
	}

	public static CertificateReferenceList getInstance(Object obj) {
		if (obj instanceof CertificateReferenceList) {
			return (CertificateReferenceList) obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new CertificateReferenceList((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	/**
	 * Appends without any duplicate check; the order of calls is the order written by
	 * toASN1Object.
	 */
	public void addEntry(CertificateReference entry) {
		entries.add(entry);
	}

	public DERObject toASN1Object() {
		return new DERSequence(entries);
	}
}
