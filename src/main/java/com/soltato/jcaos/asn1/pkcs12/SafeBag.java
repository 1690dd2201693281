package com.soltato.jcaos.asn1.pkcs12;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1Set;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

/**
 * SafeBag ::= SEQUENCE { bagId OBJECT IDENTIFIER, bagValue [0] EXPLICIT ANY DEFINED BY bagId,
 * bagAttributes SET OF PKCS12Attribute OPTIONAL }
 */
public class SafeBag extends ASN1Encodable
{
  DERObjectIdentifier bagId;
  DEREncodable bagValue;
  /**
   * Constructors without attributes keep this empty vector. The three-argument constructor
   * replaces it and may pass null.
   */
  ASN1EncodableVector bagAttributes = new ASN1EncodableVector();

  public SafeBag(DERObjectIdentifier bagId, DEREncodable bagValue)
  {
    this.bagId = bagId;
    this.bagValue = bagValue;
  }

  public SafeBag(DERObjectIdentifier bagId, DEREncodable bagValue, ASN1EncodableVector bagAttributes)
  {
    this.bagId = bagId;
    this.bagValue = bagValue;
    this.bagAttributes = bagAttributes;
  }

  public SafeBag(ASN1Sequence sequence)
  {
    if (sequence.size() < 2 || sequence.size() > 3) {
      throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("SafeBag"));
    }
    this.bagId = DERObjectIdentifier.getInstance(sequence.getObjectAt(0));
    // The tag wrapper is dropped here and put back in toASN1Object, so bagValue holds only the
    // inner value. The tag number is not checked.
    this.bagValue = ASN1TaggedObject.getInstance(sequence.getObjectAt(1)).getObject();
    if (sequence.size() == 3) {
      // Attributes are copied one by one, keeping the order of the set.
      ASN1Set set = ASN1Set.getInstance(sequence.getObjectAt(2));
      for (int i = 0; i < set.size(); i++)
        this.bagAttributes.add(set.getObjectAt(i));
    }
  }

  /**
   * Returns an existing instance unchanged and parses a sequence. Anything else gets
   * IllegalArgumentException.
   */
  public static SafeBag fromObject(Object obj)
  {
    if (obj instanceof SafeBag)
      return (SafeBag)obj;
    if (obj instanceof ASN1Sequence)
      return new SafeBag((ASN1Sequence)obj);
    throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public DERObjectIdentifier getBagId()
  {
    return this.bagId;
  }

  public DEREncodable getBagValue()
  {
    return this.bagValue;
  }

  /** The attributes; empty when there are none. */
  public DEREncodableVector getBagAttributes()
  {
    return this.bagAttributes;
  }

  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(this.bagId);
    // Puts back the [0] tag that the parser stripped from the value.
    v.add(new DERTaggedObject(0, this.bagValue));
    // Null and empty attributes are both left out, so the OPTIONAL set is never written empty.
    if (this.bagAttributes != null && this.bagAttributes.size() > 0)
      v.add(new DERSet(this.bagAttributes));
    return new DERSequence(v);
  }
}
