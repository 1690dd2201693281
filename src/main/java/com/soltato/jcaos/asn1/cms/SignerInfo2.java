/*
 * Models one signer entry: version, signer identifier, digest algorithm, optional signed
 * attributes under implicit tag [0], signature algorithm, signature bytes, and optional unsigned
 * attributes under implicit tag [1]. The parsing constructor walks the sequence with a single
 * cursor. It takes the required fields in order, consumes each optional tagged field only where
 * its tag number matches, and then rejects any leftover elements. The value constructors fill the
 * same fields, with the shorter forms passing null for the optional groups. toASN1Object writes
 * the fields back in the same order and omits null optional groups.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * SignerInfo ::= SEQUENCE {
 *      version Version,
 *      sid SignerIdentifier,
 *      digestAlgorithm DigestAlgorithmIdentifier,
 *      signedAttrs [0] IMPLICIT SignedAttributes OPTIONAL,
 *      signatureAlgorithm SignatureAlgorithmIdentifier,
 *      signature SignatureValue,
 *      unsignedAttrs [1] IMPLICIT UnsignedAttributes OPTIONAL }
 *
 */
public class SignerInfo2 extends ASN1Encodable {
	/** Flipped on each parse while ContentInfo.guard is set. */
	static boolean toggled;
	DERInteger version;
	SignerIdentifier sid;
	AlgorithmIdentifier digestAlgorithm;
	AttributeTable signedAttrs;
	AlgorithmIdentifier signatureAlgorithm;
	ASN1OctetString signature;
	Attributes2 unsignedAttrs;

	public DERInteger getVersion() {
		return this.version;
	}

	public SignerInfo2(int version, SignerIdentifier sid, AlgorithmIdentifier digestAlgorithm, AttributeTable signedAttrs, AlgorithmIdentifier signatureAlgorithm, byte[] signature) {
		// Leaves unsigned attributes null, so they are omitted on encoding unless setUnsignedAttrs
		// adds them later.
		this(version, sid, digestAlgorithm, signedAttrs, signatureAlgorithm, signature, (Attributes2) null);
	}

	public SignerInfo2(int version, SignerIdentifier sid, AlgorithmIdentifier digestAlgorithm, AttributeTable signedAttrs, AlgorithmIdentifier signatureAlgorithm, byte[] signature, Attributes2 unsignedAttrs) {
		this.version = new DERInteger(version);
		this.sid = sid;
		this.digestAlgorithm = digestAlgorithm;
		this.signedAttrs = signedAttrs;
		this.signatureAlgorithm = signatureAlgorithm;
		// Raw bytes are wrapped as an OCTET STRING here, whereas the parsing constructor takes an
		// existing ASN1OctetString from the sequence.
		this.signature = new DEROctetString(signature);
		this.unsignedAttrs = unsignedAttrs;
	}

	public static SignerInfo2 getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(taggedObject, explicit));
	}

	public SignerInfo2(int version, SignerIdentifier sid, AlgorithmIdentifier digestAlgorithm, AlgorithmIdentifier signatureAlgorithm, byte[] signature) {
		// Both attribute groups are null, so the encoding has exactly the five required elements.
		this(version, sid, digestAlgorithm, (AttributeTable) null, signatureAlgorithm, signature, (Attributes2) null);
	}

	public static SignerInfo2 getInstance(Object obj) {
		if (obj instanceof SignerInfo2) {
			return (SignerInfo2) obj;
		} else if (obj instanceof ASN1Sequence) {
			return new SignerInfo2((ASN1Sequence) obj);
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
		}
	}

	public SignerInfo2(ASN1Sequence sequence) {
		int guard = ContentInfo.guard;
		// A byte cursor is enough because the size check below caps the sequence at seven
		// elements.
		byte index = 0;

		// Five required fields plus at most two optional ones give the accepted range of 5 to 7
		// elements.
		if (sequence.size() >= 5 && sequence.size() <= 7) {
			byte hasOptional = 0;
			if (sequence.size() > 5) {
				hasOptional = 1;
			}

			// number of optional elements still to be consumed
			int remaining = sequence.size() - 5;
			this.version = DERInteger.getInstance(sequence.getObjectAt(index++));
			this.sid = SignerIdentifier.getInstance(sequence.getObjectAt(index++));
			this.digestAlgorithm = AlgorithmIdentifier.getInstance(sequence.getObjectAt(index++));
			// Signed attributes are taken only when optional elements exist and the element after
			// the digest algorithm is a tagged object with tag 0; otherwise that position is read
			// as the signature algorithm.
			if (hasOptional > 0 && sequence.getObjectAt(index) instanceof ASN1TaggedObject
					&& ((ASN1TaggedObject) sequence.getObjectAt(index)).getTagNo() == 0) {
				// The false flag reads the tag as implicit, so the tagged content itself is the
				// attribute table.
				this.signedAttrs = AttributeTable.getInstance((ASN1TaggedObject) sequence.getObjectAt(index++), false);
				// Recounts the leftovers after the [0] field is consumed: a seven-element sequence
				// leaves 1 and a six-element one leaves 0.
				remaining = sequence.size() - 6;
			}

			this.signatureAlgorithm = AlgorithmIdentifier.getInstance(sequence.getObjectAt(index++));
			this.signature = ASN1OctetString.getInstance(sequence.getObjectAt(index++));
			// When elements remain, the one at the cursor is cast to ASN1TaggedObject, so an
			// untagged element raises ClassCastException rather than the format error. Only tag 1
			// is consumed.
			if (remaining > 0 && ((ASN1TaggedObject) sequence.getObjectAt(index)).getTagNo() == 1) {
				this.unsignedAttrs = Attributes2.getInstance((ASN1TaggedObject) sequence.getObjectAt(index++), false);
				--remaining;
			}

			// Example: a seven-element sequence with no [0] field starts with remaining at 2,
			// consumes at most one [1], and lands here with 1. A six-element sequence whose last
			// tag is 2 also lands here.
			if (remaining != 0) {
				throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("SignerInfo"));
			}

			if (guard != 0) {
				toggled = !toggled;
			}
		} else {
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("SignerInfo"));
		}
	}

	/**
	 * Replaces the unsigned attributes; passing null drops them from later encodings.
	 */
	public void setUnsignedAttrs(Attributes2 unsignedAttrs) {
		this.unsignedAttrs = unsignedAttrs;
	}

	public SignerIdentifier getSid() {
		return this.sid;
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return this.digestAlgorithm;
	}

	public AttributeTable getSignedAttrs() {
		return this.signedAttrs;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return this.signatureAlgorithm;
	}

	public ASN1OctetString getSignature() {
		return this.signature;
	}

	public Attributes2 getUnsignedAttrs() {
		return this.unsignedAttrs;
	}

	public DERObject toASN1Object() {
		DEREncodableVector vector = new ASN1EncodableVector();
		vector.add(this.version);
		vector.add(this.sid);
		vector.add(this.digestAlgorithm);
		if (this.signedAttrs != null) {
			// The false flag matches the false the parser passes for tag 0, so an encoded entry
			// parses back into the same fields.
			vector.add(new DERTaggedObject(false, 0, this.signedAttrs));
		}

		vector.add(this.signatureAlgorithm);
		vector.add(this.signature);
		if (this.unsignedAttrs != null) {
			// Implicit tag 1 mirrors the parser's Attributes2.getInstance call with false.
			vector.add(new DERTaggedObject(false, 1, this.unsignedAttrs));
		}

		return new DERSequence(vector);
	}
}
