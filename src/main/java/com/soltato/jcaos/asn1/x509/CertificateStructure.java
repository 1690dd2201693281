package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

/**
 * NameConstraints ::= SEQUENCE { permittedSubtrees [0] GeneralSubtrees OPTIONAL,
 * excludedSubtrees [1] GeneralSubtrees OPTIONAL }
 */
public class CertificateStructure extends ASN1Encodable
{
  /**
   * Filled only from a [0] element; null when absent.
   */
  NameList nameList;
  /**
   * Filled only from a [1] element; null when absent.
   */
  NameList extraNameList;

  public static CertificateStructure getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static CertificateStructure getInstance(Object obj)
  {
      if (obj instanceof CertificateStructure)
      {
          return (CertificateStructure)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new CertificateStructure((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  /**
   * Each element must be a tagged object. Tags 0 and 1 may come in any order, and a repeated tag
   * overwrites the earlier list. Any other tag throws. An empty sequence leaves both lists null.
   */
  public CertificateStructure(ASN1Sequence seq)
  {
    for (int i = 0; i < seq.size(); i++) {
        ASN1TaggedObject o = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
        if (o.getTagNo() == 0) {
            // Implicit tagging: the [0] tag replaces the GeneralSubtrees SEQUENCE tag, matching
            // how toASN1Object writes it.
            nameList = NameList.getInstance(o, false);
        } else if (o.getTagNo() == 1) {
            extraNameList = NameList.getInstance(o, false);
        } else {
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidTagNo("NameConstraints", o.getTagNo()));
        }
    }
  }

  public CertificateStructure(NameList nameList, NameList extraNameList)
  {
    this.nameList = nameList;
    this.extraNameList = extraNameList;
  }

  /** The permitted subtrees, or null. */
  public NameList getNameList()
  {
    return nameList;
  }

  /** The excluded subtrees, or null. */
  public NameList getExtraNameList()
  {
    return extraNameList;
  }

  /**
   * Null lists are left out, so with both null this encodes an empty SEQUENCE.
   */
  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    if (nameList != null) {
        v.add(new DERTaggedObject(false, 0, nameList));
    }
    if (extraNameList != null) {
        v.add(new DERTaggedObject(false, 1, extraNameList));
    }
    return new DERSequence(v);
  }
}
