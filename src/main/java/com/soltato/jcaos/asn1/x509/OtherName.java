package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

/**
 * OtherName ::= SEQUENCE { type-id OBJECT IDENTIFIER, value [0] EXPLICIT ANY DEFINED BY type-id }
 */
public class OtherName extends ASN1Encodable
{
  DERObjectIdentifier typeId;
  DEREncodable value;

  public static OtherName getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static OtherName getInstance(Object obj)
  {
      if (obj instanceof OtherName)
      {
          return (OtherName)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new OtherName((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  /**
   * Exactly two elements are required: the type-id, then the tagged value.
   */
  public OtherName(ASN1Sequence seq)
  {
    if (seq.size() != 2) {
        throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("OtherName"));
    }
    typeId = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
    // Only the content inside the tag is kept; the tag number is not compared with 0.
    value = ASN1TaggedObject.getInstance(seq.getObjectAt(1)).getObject();
  }

  public OtherName(DERObjectIdentifier typeId, DEREncodable value)
  {
    this.typeId = typeId;
    this.value = value;
  }

  public DERObjectIdentifier getTypeId()
  {
    return typeId;
  }

  public DEREncodable getValue()
  {
    return value;
  }

  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(typeId);
    // Explicit tagging keeps the value's own tag inside [0], which is what the constructor unwraps
    // on reading.
    v.add(new DERTaggedObject(true, 0, value));
    return new DERSequence(v);
  }
}
