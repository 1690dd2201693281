package com.soltato.jcaos.asn1.x509;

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
 * GeneralSubtree ::= SEQUENCE { base GeneralName, minimum [0] BaseDistance DEFAULT 0,
 * maximum [1] BaseDistance OPTIONAL }
 */
public class GeneralSubtreeStructure extends ASN1Encodable
{
  GeneralName base;
  DERInteger minimum;
  DERInteger maximum;

  public static GeneralSubtreeStructure getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static GeneralSubtreeStructure getInstance(Object obj)
  {
      if (obj instanceof GeneralSubtreeStructure)
      {
          return (GeneralSubtreeStructure)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new GeneralSubtreeStructure((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  /**
   * Element 0 is always the base. The rest are implicit [0] minimum or [1] maximum in any order; a
   * repeated tag overwrites and any other tag throws.
   */
  public GeneralSubtreeStructure(ASN1Sequence seq)
  {
    base = GeneralName.getInstance(seq.getObjectAt(0));
    for (int i = 1; i < seq.size(); i++) {
        ASN1TaggedObject o = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
        if (o.getTagNo() == 0) {
            minimum = DERInteger.getInstance(o, false);
        } else if (o.getTagNo() == 1) {
            maximum = DERInteger.getInstance(o, false);
        } else {
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidTagNo("GeneralSubtree", o.getTagNo()));
        }
    }
  }

  public GeneralSubtreeStructure(GeneralName base, DERInteger minimum, DERInteger maximum)
  {
    this.base = base;
    this.minimum = minimum;
    this.maximum = maximum;
  }

  public GeneralName getBase()
  {
    return base;
  }

  /** The minimum, 0 when absent. */
  public DERInteger getMinimum()
  {
    // An absent minimum reads as the DEFAULT of 0, as a new DERInteger on each call.
    return minimum == null ? new DERInteger(0) : minimum;
  }

  /** The maximum, null when absent. */
  public DERInteger getMaximum()
  {
    return maximum;
  }

  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(base);
    // DER omits a field equal to its DEFAULT, so a minimum of 0 is not written, while a minimum of
    // 2 is written as [0] 2.
    if (minimum != null && minimum.getValue().signum() != 0) {
        v.add(new DERTaggedObject(false, 0, minimum));
    }
    if (maximum != null) {
        v.add(new DERTaggedObject(false, 1, maximum));
    }
    return new DERSequence(v);
  }
}
