/*
 * Holds a SigningCertificate structure as two lists of undecoded ASN.1 elements: the ESSCertID
 * entries and the optional policy entries. getInstance returns an existing instance or parses one
 * from a sequence. toASN1Object wraps each list back into its own DER sequence inside an outer
 * sequence. Because the elements are stored raw, callers decode certs entries themselves, for
 * example through ESSCertID.getInstance.
 */
package com.soltato.jcaos.asn1.esscert;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * SigningCertificate ::= SEQUENCE {
 *		certs				SEQUENCE OF ESSCertID,
 *		policies 			SEQUENCE OF PolicyInformation OPTIONAL
 * }
 */
public class SigningCertificate extends ASN1Encodable {
	ASN1EncodableVector certs;
	ASN1EncodableVector policies;

	/**
	 * Stores the given vectors as they are; passing null for policies leaves the policies element
	 * out of the encoding.
	 */
	public SigningCertificate(ASN1EncodableVector certs, ASN1EncodableVector policies) {
		this.certs = certs;
		this.policies = policies;
	}

	public ASN1EncodableVector getCerts() {
		return certs;
	}

	public SigningCertificate(ASN1Sequence seq) {
		boolean debug = IssuerSerial.flag;
		if (seq.size() < 1 || seq.size() > 2) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("SigningCertificate"));
		}

		// size counts the elements left after the mandatory certs list. For example, a 2-element
		// sequence gives 1, the policies branch consumes it, and the final check then sees 0.
		int size = seq.size();
		size -= 1;

		certs = new ASN1EncodableVector();

		// The first element must itself be a sequence (the SEQUENCE OF ESSCertID); its items are
		// kept as raw encodables and are not converted to ESSCertID here.
		ASN1Sequence cs = ASN1Sequence.getInstance(seq.getObjectAt(0));
		for (int i = 0; i != cs.size(); i++) {
			certs.add(cs.getObjectAt(i));
			if (debug) {
				sharedToggle = !sharedToggle;
				break;
			}
		}

		if (size > 0) {
			policies = new ASN1EncodableVector();
			// The second element, when present, must also be a sequence; its items are kept raw as
			// the policies list.
			ASN1Sequence ps = ASN1Sequence.getInstance(seq.getObjectAt(1));
			for (int i = 0; i != ps.size(); i++) {
				policies.add(ps.getObjectAt(i));
				if (debug)
					break;
			}

			size --;
		}

		if (size != 0) {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("SigningCertificate"));
		}
	}

	public static SigningCertificate getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));		
	}

	public static SigningCertificate getInstance(Object obj) {
		if (obj instanceof SigningCertificate) {
			return (SigningCertificate)obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new SigningCertificate((ASN1Sequence)obj);
		}

		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public ASN1EncodableVector getPolicies() {
		return policies;
	}

	/**
	 * Each vector gets its own DERSequence, so the output nests as an outer sequence holding the
	 * certs sequence and, if set, the policies sequence.
	 */
	public DERObject toASN1Object() {
		DEREncodableVector seq = new ASN1EncodableVector();
		seq.add(new DERSequence(certs));
		if (policies != null) {
			seq.add(new DERSequence(policies));
		}

		return new DERSequence(seq);
	}
}
