package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * CertificateList ::= SEQUENCE { tbsCertList TBSCertList, signatureAlgorithm AlgorithmIdentifier,
 * signatureValue BIT STRING }
 */
public class CertificateList extends ASN1Encodable
{
  TBSCertList tbsCertList;
  AlgorithmIdentifier signatureAlgorithm;
  DERBitString signatureValue;

  /**
   * For a CRL inside a tagged field; explicit says whether the tag wraps the sequence.
   */
  public static CertificateList getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static CertificateList getInstance(Object obj)
  {
      if (obj instanceof CertificateList)
      {
          return (CertificateList)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new CertificateList((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public CertificateList(ASN1Sequence seq)
  {
    // All three parts are required and are read by position.
    if (seq.size() != 3) {
        throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("CertificateList"));
    }
    tbsCertList = TBSCertList.getInstance(seq.getObjectAt(0));
    signatureAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
    signatureValue = DERBitString.getInstance(seq.getObjectAt(2));
  }

  /**
   * The parts are stored as given; nothing here checks the signature against the TBS list.
   */
  public CertificateList(TBSCertList tbsCertList, AlgorithmIdentifier signatureAlgorithm, DERBitString signatureValue)
  {
    this.tbsCertList = tbsCertList;
    this.signatureAlgorithm = signatureAlgorithm;
    this.signatureValue = signatureValue;
  }

  public TBSCertList getTbsCertList()
  {
    return tbsCertList;
  }

  public AlgorithmIdentifier getSignatureAlgorithm()
  {
    return signatureAlgorithm;
  }

  public DERBitString getSignatureValue()
  {
    return signatureValue;
  }

  /**
   * The TBS list must come first, then the algorithm and signature, in the order the parser reads
   * them.
   */
  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(tbsCertList);
    v.add(signatureAlgorithm);
    v.add(signatureValue);
    return new DERSequence(v);
  }
}
