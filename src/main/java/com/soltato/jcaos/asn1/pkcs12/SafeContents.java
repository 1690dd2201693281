/*
 * Keeps an ordered list of safe bag elements, taken from a parsed sequence or appended with add.
 * Each element is turned into a SafeBag only when getSafeBagAt asks for it, and the list is
 * encoded back as a DER sequence in insertion order.
 */
package com.soltato.jcaos.asn1.pkcs12;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class SafeContents extends ASN1Encodable
{
  /**
   * Holds raw elements, whose shape is checked only when SafeBag.fromObject converts one.
   */
  ASN1EncodableVector items = new ASN1EncodableVector();

  public SafeContents()
  {
  }

  public int size()
  {
    return this.items.size();
  }

  public SafeContents(ASN1Sequence sequence)
  {
    int i = 0;
    int j = sequence.size();

    while ((i < j))
    {
      this.items.add(sequence.getObjectAt(i));
      i++;
    }
  }

  public SafeBag getSafeBagAt(int index)
  {
    return SafeBag.fromObject(this.items.get(index));
  }

  public static SafeContents fromTaggedObject(ASN1TaggedObject taggedObject, boolean explicit)
  {
    return fromObject(ASN1Sequence.getInstance(taggedObject, explicit));
  }

  public static SafeContents fromObject(Object obj)
  {
    if ((obj instanceof SafeContents)) {
      return (SafeContents)obj;
    }

    if ((obj instanceof ASN1Sequence)) {
      return new SafeContents((ASN1Sequence)obj);
    }

    // Also thrown for null, since null matches neither instanceof test.
    throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public void add(SafeBag safeBag)
  {
    this.items.add(safeBag);
  }

  public DERObject toASN1Object()
  {
    return new DERSequence(this.items);
  }
}
