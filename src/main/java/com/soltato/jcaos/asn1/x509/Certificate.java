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
 * Certificate ::= SEQUENCE { tbsCertificate TBSCertificate, signatureAlgorithm AlgorithmIdentifier,
 * signatureValue BIT STRING }
 */
public class Certificate extends ASN1Encodable
{
  TBSCertificate tbsCertificate;
  AlgorithmIdentifier signatureAlgorithm;
  DERBitString signatureValue;

  /**
   * For a certificate inside a tagged field; explicit says whether the tag wraps the sequence.
   */
  public static Certificate getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static Certificate getInstance(Object obj)
  {
      if (obj instanceof Certificate)
      {
          return (Certificate)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new Certificate((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public Certificate(ASN1Sequence seq)
  {
    // All three parts are required and are read by position.
    if (seq.size() != 3) {
        throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("Certificate"));
    }
    tbsCertificate = TBSCertificate.getInstance(seq.getObjectAt(0));
    signatureAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
    signatureValue = DERBitString.getInstance(seq.getObjectAt(2));
  }

  /**
   * The parts are stored as given; nothing here checks the signature against the TBS part.
   */
  public Certificate(TBSCertificate tbsCertificate, AlgorithmIdentifier signatureAlgorithm, DERBitString signatureValue)
  {
    this.tbsCertificate = tbsCertificate;
    this.signatureAlgorithm = signatureAlgorithm;
    this.signatureValue = signatureValue;
  }

  public TBSCertificate getTbsCertificate()
  {
    return tbsCertificate;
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
   * The order must follow the definition, since the signature covers the TBS encoding placed
   * first.
   */
  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(tbsCertificate);
    v.add(signatureAlgorithm);
    v.add(signatureValue);
    return new DERSequence(v);
  }
}
