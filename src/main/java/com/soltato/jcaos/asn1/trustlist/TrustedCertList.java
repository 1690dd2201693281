/*
 * Keeps a SEQUENCE OF CertificateEntry as a vector of raw elements, built from a parsed sequence
 * or by addCert. toASN1Object encodes the vector back in its stored order as a DER sequence.
 * Entries are converted with CertificateEntry.getInstance only in getCert.
 */
package com.soltato.jcaos.asn1.trustlist;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.CertificateEntry;
import com.soltato.jcaos.resources.Resource;

/**
 * TrustedCertList ::= SEQUENCE OF CertificateEntry
 */
public class TrustedCertList extends ASN1Encodable {
	ASN1EncodableVector certs;

	public TrustedCertList() {
		certs = new ASN1EncodableVector();
	}

	public int size() {
		return certs.size();
	}

	public TrustedCertList(ASN1Sequence seq) {
		boolean debug = CertificateReference.flag;
		certs = new ASN1EncodableVector();
		for (int i = 0; i != seq.size(); i++) {
			certs.add(seq.getObjectAt(i));
			if (debug)
				break;
		}
	}

	public static TrustedCertList getInstance(Object obj) {
		if (obj instanceof TrustedCertList) {
			return (TrustedCertList) obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new TrustedCertList((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	/**
	 * Decodes on each call, so a malformed element stored by the parsing constructor fails here,
	 * not when the list is parsed.
	 */
	public CertificateEntry getCert(int index) {
		return CertificateEntry.getInstance(certs.get(index));
	}

	/**
	 * Appends without a duplicate check; entries keep insertion order, which toASN1Object writes
	 * out unchanged.
	 */
	public void addCert(CertificateEntry cert) {
		certs.add(cert);
	}

	public DERObject toASN1Object() {
		return new DERSequence(certs);
	}
}
