/*
 * Wraps one certificate so it can be stored as an element of a certificate set. getInstance
 * accepts an existing wrapper, a Certificate, or an ASN1Sequence that it parses with
 * Certificate.getInstance. Encoding delegates to the wrapped certificate's own form.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.resources.Resource;

public class CertificateChoice extends ASN1Encodable implements ASN1Choice {
	DEREncodable certificate;

	public DEREncodable getCertificate() {
		return this.certificate;
	}

	public static CertificateChoice getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		// The inner object of the tagged value is cast directly to ASN1Sequence; the explicit flag
		// is not consulted.
		return getInstance((ASN1Sequence) taggedObject.getObject());
	}

	public static CertificateChoice getInstance(Object obj) {
		if (obj instanceof CertificateChoice) {
			return (CertificateChoice) obj;
		} else if (obj instanceof Certificate) {
			return new CertificateChoice((Certificate) obj);
		} else if (obj instanceof ASN1Sequence) {
			return new CertificateChoice(Certificate.getInstance((ASN1Sequence) obj));
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public CertificateChoice(Certificate certificate) {
		this.certificate = certificate;
	}

	/**
	 * The cast holds because the only constructor accepts a Certificate, even though the field is
	 * declared as DEREncodable.
	 */
	public DERObject toASN1Object() {
		return ((Certificate) this.certificate).toASN1Object();
	}
}
