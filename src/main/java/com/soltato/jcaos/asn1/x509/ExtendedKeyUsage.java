package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * ExtKeyUsageSyntax ::= SEQUENCE SIZE (1..MAX) OF KeyPurposeId
 */
public class ExtendedKeyUsage extends ASN1Encodable
{
  /**
   * Holds DERObjectIdentifier entries in the order they were read or added; getKeyPurposeAt casts
   * on that basis.
   */
  ASN1EncodableVector usages = new ASN1EncodableVector();

  public static ExtendedKeyUsage getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static ExtendedKeyUsage getInstance(Object obj)
  {
      if (obj instanceof ExtendedKeyUsage)
      {
          return (ExtendedKeyUsage)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new ExtendedKeyUsage((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public ExtendedKeyUsage() {}

  /**
   * Purposes keep their sequence order; an empty sequence gives count 0.
   */
  public ExtendedKeyUsage(ASN1Sequence seq)
  {
    for (int i = 0; i < seq.size(); i++) {
        usages.add(DERObjectIdentifier.getInstance(seq.getObjectAt(i)));
    }
  }

  public int count()
  {
    return usages.size();
  }

  public DERObjectIdentifier getKeyPurposeAt(int i)
  {
    return (DERObjectIdentifier)usages.get(i);
  }

  /**
   * No duplicate check, so the same purpose can be added twice.
   */
  public void addKeyPurposeId(DERObjectIdentifier id)
  {
    usages.add(id);
  }

  public DERObject toASN1Object()
  {
    // The syntax requires at least one KeyPurposeId, so add a purpose before encoding.
    return new DERSequence(usages);
  }
}
