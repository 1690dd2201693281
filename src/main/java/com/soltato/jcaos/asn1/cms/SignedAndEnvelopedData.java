/*
 * Models the SignedAndEnvelopedData structure given in the class comment. An object is built from
 * its parts or by parsing a decoded ASN.1 SEQUENCE, and toASN1Object encodes it back. Parsing and
 * encoding use the same field order and treat certificates and crls as optional IMPLICIT [0] and
 * [1] elements. The parsing constructor also updates the static ContentInfo.counter, which is
 * state shared with other classes.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

/**
 * <pre>
 * SignedAndEnvelopedData ::= SEQUENCE {
 *   version Version,
 *   recipientInfos ValueSet,
 *   digestAlgorithms DigestAlgorithmSet,
 *   encryptedContentInfo EncryptedContentInfo,
 *   certificates 
 *       [0] IMPLICIT CertificateSet OPTIONAL,
 *   crls [1] IMPLICIT RevocationInfoSet OPTIONAL,
 *   signerInfos SignerInfos }
 * </pre>
 */
public class SignedAndEnvelopedData extends ASN1Encodable 
{
    DERInteger              version;
    ValueSet                recipientInfos;
    DigestAlgorithmSet      digestAlgorithms;
    EncryptedContentInfo    encryptedContentInfo;
    CertificateSet  certificates;
    RevocationInfoSet               crls;
    SignerInfos             signerInfos;

	/**
	 * Delegates to the full constructor with crls set to null, so toASN1Object leaves out the [1]
	 * element.
	 */
	public SignedAndEnvelopedData(int version, ValueSet recipientInfos,
			DigestAlgorithmSet digestAlgoSet,
			EncryptedContentInfo encryptedCont,
			CertificateSet certificates,
			SignerInfos signerInfos) 
	{
		this(version, recipientInfos, digestAlgoSet, encryptedCont, certificates, null, signerInfos);
	}
	
	public DERInteger getVersion() {
		return this.version;
	}

	public SignedAndEnvelopedData(int version, ValueSet recipientInfos,
			DigestAlgorithmSet digestAlgoSet,
			EncryptedContentInfo encryptedCont,
			CertificateSet certificates,
			RevocationInfoSet crls,
			SignerInfos signerInfos) 
	{
		this.version = new DERInteger(version);
	    this.recipientInfos = recipientInfos;
	    this.digestAlgorithms = digestAlgoSet;
	    this.encryptedContentInfo = encryptedCont;
	    this.certificates = certificates;
	    this.crls = crls;
	    this.signerInfos = signerInfos;
	}

	public static SignedAndEnvelopedData getInstance(ASN1TaggedObject ato, boolean explicit) 
	{
		return getInstance(ASN1Sequence.getInstance(ato, explicit));
	}

	/**
	 * Five elements are mandatory and two are optional, which is why only sizes 5 to 7 are
	 * accepted.
	 */
	public SignedAndEnvelopedData(ASN1Sequence seq) 
	{
		int count = ContentInfo.counter;
	    int index = 0;

		    if (seq.size() < 5 || seq.size() > 7) {
		    	throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("SignedAndEnvelopedData"));
		    }
	    
		    // rmSize is the number of optional elements still to consume. index is 0 here, so a
		    // 7-element sequence starts with rmSize 2.
		    int rmSize = seq.size() - index - 5;
		    
	    this.version = DERInteger.getInstance(seq.getObjectAt(index++));
	    this.recipientInfos = ValueSet.getInstance(seq.getObjectAt(index++));
		    
	    this.digestAlgorithms = DigestAlgorithmSet.getInstance(seq.getObjectAt(index++));
	    this.encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(index++));
		    
	    // Optional elements are taken in order, [0] certificates before [1] crls, and only when
	    // the tag number matches. Each is cast to ASN1TaggedObject and decoded as IMPLICIT.
	    // Example: size 7 gives rmSize 2, the [0] element brings it to 1, and the [1] element
	    // brings it to 0.
	    if ((rmSize > 0) && (((ASN1TaggedObject) seq.getObjectAt(index)).getTagNo() == 0)) {
	        this.certificates = CertificateSet.getInstance((ASN1TaggedObject) seq.getObjectAt(index++), false);
	        rmSize--;
	    }
		    
	    if ((rmSize > 0) && (((ASN1TaggedObject) seq.getObjectAt(index)).getTagNo() == 1)) {
	        this.crls = RevocationInfoSet.getInstance((ASN1TaggedObject) seq.getObjectAt(index++), false);
	        rmSize--;
	    }
		    
	    // signerInfos is read at whatever index remains. If an optional element went unmatched,
	    // rmSize stays above zero and the check below rejects the sequence, unless
	    // SignerInfos.getInstance has already thrown.
	    this.signerInfos = SignerInfos.getInstance(seq.getObjectAt(index));		    		    
	    
	    if (rmSize != 0) {
	    	throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("SignedAndEnvelopedData"));
	    }

	    // The counter value read at the start is advanced by one only after every check has passed
	    // and only when sharedToggle is set; a parse that throws leaves the counter unchanged.
	    if(ASN1Encodable.sharedToggle) {
	    	ContentInfo.counter = count + 1;
	    }
	}

	public static SignedAndEnvelopedData getInstance(Object obj) {
	   if (obj instanceof SignedAndEnvelopedData) {
		   return (SignedAndEnvelopedData)obj;
	   } else if (obj instanceof ASN1Sequence) {
		   return new SignedAndEnvelopedData(((ASN1Sequence) obj));
	   } else {
		   throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
	   }
	}

	public ValueSet getRecipientInfos() {
		return recipientInfos;
	}

	public DigestAlgorithmSet getDigestAlgorithms() {
		return digestAlgorithms;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public CertificateSet getCertificates() {
		return certificates;
	}

	public RevocationInfoSet getCrls() {
		return crls;
	}

	public SignerInfos getSignerInfos() {
		return signerInfos;
	}

	/**
	 * Writes the fields in schema order. certificates and crls are wrapped as IMPLICIT tags 0 and
	 * 1 and left out when null; the mandatory fields are added with no null check.
	 */
	public DERObject toASN1Object() 
	{
	    ASN1EncodableVector v = new ASN1EncodableVector();
	    v.add(version);
	    v.add(recipientInfos);
	    v.add(digestAlgorithms);
	    v.add(encryptedContentInfo);
	
	    if (certificates != null) {
	        v.add(new DERTaggedObject(false, 0, certificates));
	    }
	    
	    if (crls != null) {
	    	v.add(new DERTaggedObject(false, 1, crls));
	    }
	
	    v.add(signerInfos);
	    return new DERSequence(v);
	}
}
