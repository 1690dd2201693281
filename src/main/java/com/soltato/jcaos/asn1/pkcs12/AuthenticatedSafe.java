/*
 * Holds an ordered list of encoded elements, filled either from a parsed sequence or by add. Each
 * element is read back as a ContentInfo only on demand, and the whole list is written out again as
 * a DER sequence in the same order.
 */
package com.soltato.jcaos.asn1.pkcs12;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.cms.ContentInfo;
import com.soltato.jcaos.resources.Resource;

public class AuthenticatedSafe extends ASN1Encodable
{
  /**
   * Elements are stored as given, and nothing checks that they are ContentInfo values until
   * getContentInfoAt converts one.
   */
  ASN1EncodableVector items = new ASN1EncodableVector();

  public AuthenticatedSafe()
  {
  }

  public int size()
  {
    return this.items.size();
  }

  public AuthenticatedSafe(ASN1Sequence sequence)
  {
    int i = 0;
    int j = sequence.size();

    while ((i < j))
    {
      this.items.add(sequence.getObjectAt(i)); i++;
    }
  }
  public ContentInfo getContentInfoAt(int index) {
    // A malformed element fails only here, and an index outside 0..size()-1 fails inside the
    // vector.
    return ContentInfo.getInstance(this.items.get(index));
  }

  public static AuthenticatedSafe fromTaggedObject(ASN1TaggedObject taggedObject, boolean explicit) { return fromObject(ASN1Sequence.getInstance(taggedObject, explicit)); }

  public static AuthenticatedSafe fromObject(Object obj)
  {
    if ((obj instanceof AuthenticatedSafe)) {
      return (AuthenticatedSafe)obj;
    }

    if ((obj instanceof ASN1Sequence)) {
      return new AuthenticatedSafe((ASN1Sequence)obj);
    }

    // Also reached for null, since null is never an instance of either type.
    throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public void add(ContentInfo contentInfo)
  {
    this.items.add(contentInfo);
  }

  public DERObject toASN1Object()
  {
    return new DERSequence(this.items);
  }
}
