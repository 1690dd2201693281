package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;

/**
 * KeyTransRecipientInfo ::= SEQUENCE { version CMSVersion, rid RecipientIdentifier,
 * keyEncryptionAlgorithm AlgorithmIdentifier, encryptedKey OCTET STRING }
 */
public class KeyTransRecipientInfo extends ASN1Encodable {
	DERInteger version;
	RecipientIdentifier rid;
	AlgorithmIdentifier keyEncryptionAlgorithm;
	ASN1OctetString encryptedKey;

	/**
	 * version is stored as given; encryptedKey is wrapped at once as an OCTET STRING.
	 */
	public KeyTransRecipientInfo(int version, RecipientIdentifier rid, AlgorithmIdentifier keyEncryptionAlgorithm,
			byte[] encryptedKey) {
		this.version = new DERInteger(version);
		this.rid = rid;
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
		this.encryptedKey = new DEROctetString(encryptedKey);
	}

	public KeyTransRecipientInfo(ASN1Sequence seq) {
		// All four fields are mandatory, so the size must be exactly four.
		if (seq.size() != 4)
			throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("KeyTransRecipientInfo"));
		version = DERInteger.getInstance(seq.getObjectAt(0));
		// rid may be an untagged issuer-and-serial sequence or a [0] subject key identifier;
		// RecipientIdentifier decides which.
		rid = RecipientIdentifier.getInstance(seq.getObjectAt(1));
		keyEncryptionAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(2));
		encryptedKey = ASN1OctetString.getInstance(seq.getObjectAt(3));
	}

	public static KeyTransRecipientInfo getInstance(Object obj) {
		if (obj instanceof KeyTransRecipientInfo)
			return (KeyTransRecipientInfo)obj;
		// A RecipientInfo is unwrapped to its chosen alternative and resolved again. An
		// alternative that is neither key transport nor a sequence ends in the error below.
		if (obj instanceof RecipientInfo)
			return getInstance(((RecipientInfo)obj).getInfo());
		if (obj instanceof ASN1Sequence)
			return new KeyTransRecipientInfo((ASN1Sequence)obj);
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	}

	public DERInteger getVersion() {
		return version;
	}

	public RecipientIdentifier getRid() {
		return rid;
	}

	public AlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	public ASN1OctetString getEncryptedKey() {
		return encryptedKey;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(rid);
		v.add(keyEncryptionAlgorithm);
		// Field order must match the parsing constructor, which reads by position.
		v.add(encryptedKey);
		return new DERSequence(v);
	}
}
