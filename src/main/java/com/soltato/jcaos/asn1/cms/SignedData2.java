/*
 * Models a CMS SignedData, whose layout is shown above toASN1Object. An object is filled by
 * parsing a decoded SEQUENCE or through the setters, then encoded with toASN1Object. The
 * encapsulated content is kept in one of two fields: encapContentInfo when the element parses as
 * EncapsulatedContent, otherwise encapContentInfoData as a ContentInfo. Encoding writes
 * encapContentInfo when it is set. Null digest algorithms or signer infos are written as empty
 * SETs, so a partly built object still produces every mandatory element.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

/**
 * a signed data object.
 */
public class SignedData2 extends ASN1Encodable
{
    DERInteger              version;
    DigestAlgorithmSet      digestAlgorithms;
    EncapsulatedContent         encapContentInfo;
    ContentInfo encapContentInfoData;
    CertificateSet  certificates;
    RevocationInfoSet               crls;
    SignerInfos             signerInfos;

	/**
	 * Public Constructor.
	 */
    public SignedData2() {}

	public DERInteger getVersion() {
		return this.version;
	}

    public SignedData2(
        ASN1Sequence  seq)
    {
    	int index = 0;

	       
	       // Four mandatory elements plus up to two optional tagged ones give the accepted size
	       // range of 4 to 6.
	       if (seq.size() < 4 || seq.size() > 6) {
	           throw new IllegalArgumentException(Resource.getErrMsg("SignedData"));
	       }

	       // rmSize is the number of optional elements left to consume; a 6-element sequence, for
	       // example, starts at 2.
	       int rmSize = seq.size() - index - 4;
	       
        this.version = DERInteger.getInstance(seq.getObjectAt(index++));
        this.digestAlgorithms = DigestAlgorithmSet.getInstance(seq.getObjectAt(index++));
        
        // Any exception from parsing as EncapsulatedContent causes the same element to be parsed
        // again as ContentInfo; if that also fails, its exception propagates. Only one of the two
        // fields is set, and index moves past the element either way.
        try {
            this.encapContentInfo = EncapsulatedContent.getInstance(seq.getObjectAt(index));
		} catch(Exception e) {
			this.encapContentInfoData = ContentInfo.getInstance(seq.getObjectAt(index));
		}
        index++;
        
	       // Optional elements are matched by tag number in order, [0] certificates and then [1]
	       // crls, each decoded as IMPLICIT. The cast requires the element at this position to be
	       // a tagged object.
	       if ((rmSize > 0) && (((ASN1TaggedObject) seq.getObjectAt(index)).getTagNo() == 0)) {
		        this.certificates = CertificateSet.getInstance((ASN1TaggedObject) seq.getObjectAt(index++), false);
		        rmSize--;
	       }

	       

        if ((rmSize > 0) && (((ASN1TaggedObject) seq.getObjectAt(index)).getTagNo() == 1)) {
            this.crls = RevocationInfoSet.getInstance((ASN1TaggedObject) seq.getObjectAt(index++), false);
            rmSize--;
        }

        // signerInfos is read at the current index. An optional element that matched neither tag
        // leaves rmSize above zero, and the sequence is rejected just below.
        this.signerInfos = SignerInfos.getInstance(seq.getObjectAt(index));
        
        if (rmSize != 0) {
        	throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("SignedData"));
        }
    }
    
    public static SignedData2 getInstance(ASN1TaggedObject ato, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(ato, explicit));
    }
    
    public static SignedData2 getInstance(Object obj) {
 	   if (obj instanceof SignedData2) {
 		   return (SignedData2)obj;
 	   } else if (obj instanceof ASN1Sequence) {
 		   return new SignedData2((ASN1Sequence) obj);
 	   } else {
 		   throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
 	   }
    }

    /**
     * Stores the int wrapped in a VersionNumber, which is assigned to the DERInteger field.
     */
    public void setVersion(int version) {
    	this.version = new VersionNumber(version);
    }

    public void setSignerInfos(SignerInfos signerInfos) {
    	this.signerInfos = signerInfos;
    }

    public void setCrls(RevocationInfoSet crls) {
    	this.crls = crls;
    }

    public void setCertificates(CertificateSet certificates) {
    	this.certificates = certificates;
    }

    public void setEncapContentInfoData(ContentInfo encapContentInfoData) {
    	this.encapContentInfoData = encapContentInfoData;
    }

    public void setDigestAlgorithms(DigestAlgorithmSet digestAlgorithms) {
    	this.digestAlgorithms = digestAlgorithms;
    }

    public void setEncapContentInfo(EncapsulatedContent encapContentInfo) {
    	this.encapContentInfo = encapContentInfo;
    }

    public DigestAlgorithmSet getDigestAlgorithms() {
        return digestAlgorithms;
    }

    public EncapsulatedContent getEncapContentInfo() {
        return encapContentInfo;
    }
    
    public ContentInfo getEncapContentInfoData() {
        return encapContentInfoData;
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
     * Produce an object suitable for an ASN1OutputStream.
     * <pre>
     * SignedData ::= SEQUENCE {
     *     version CMSVersion,
     *     digestAlgorithms DigestAlgorithmIdentifiers,
     *     encapContentInfo EncapsulatedContentInfo,
     *     certificates [0] IMPLICIT CertificateSet OPTIONAL,
     *     crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
     *     signerInfos SignerInfos
     *   }
     * </pre>
     */
    public DERObject toASN1Object()
    {
        ASN1EncodableVector  v = new ASN1EncodableVector();
        
        v.add(version);
        // An empty SET stands in for missing digest algorithms, so the mandatory position is still
        // filled.
        if (digestAlgorithms != null) {
        	v.add(digestAlgorithms);
        } else	{
        	v.add(new DERSet());
        }
        
        // When both content fields are set, encapContentInfo is written and encapContentInfoData
        // is ignored.
        if (encapContentInfo != null) {
        	v.add(encapContentInfo);
        } else {
        	v.add(encapContentInfoData);
        }
        
        // Optional fields are written as IMPLICIT [0] and [1] and left out when null, matching
        // what the parsing constructor expects.
        if (certificates != null) {
            v.add(new DERTaggedObject(false, 0, certificates));
        } 
        
        if (crls != null) {
            v.add(new DERTaggedObject(false, 1, crls));
        }
        
        if (signerInfos != null) {
        	v.add(signerInfos);
        } else {
        	v.add(new DERSet());
        }

        return new DERSequence(v);
    }
}
