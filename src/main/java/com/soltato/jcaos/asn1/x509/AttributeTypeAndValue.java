package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * AttributeTypeAndValue ::= SEQUENCE { type OBJECT IDENTIFIER, value ANY }
 */
public class AttributeTypeAndValue extends ASN1Encodable
{
  DERObjectIdentifier type;
  DEREncodable value;

  /**
   * Unwraps a tagged object into its sequence. explicit says whether the tag wraps the sequence or
   * replaces its own tag.
   */
  public static AttributeTypeAndValue getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static AttributeTypeAndValue getInstance(Object obj)
  {
      if (obj instanceof AttributeTypeAndValue)
      {
          return (AttributeTypeAndValue)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new AttributeTypeAndValue((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public AttributeTypeAndValue(ASN1Sequence seq)
  {
    // Exactly a type and a value; a missing or extra element is rejected.
    if (seq.size() != 2) {
        throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("AttributeTypeAndValue"));
    }
    type = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
    // The value is kept as the raw element; its type is not checked against the OID.
    value = seq.getObjectAt(1);
  }

  public AttributeTypeAndValue(DERObjectIdentifier type, DEREncodable value)
  {
    this.type = type;
    this.value = value;
  }

  public DERObjectIdentifier getType()
  {
    return type;
  }

  public DEREncodable getValue()
  {
    return value;
  }

  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(type);
    v.add(value);
    return new DERSequence(v);
  }
}
