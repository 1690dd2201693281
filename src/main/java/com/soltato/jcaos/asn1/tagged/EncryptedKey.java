/*
 * Holds one of two alternatives for an encrypted key: an EncryptedValue, which travels as an
 * untagged sequence, or an EnvelopedDataBody, which travels under an implicit [0] tag. getInstance
 * picks the alternative from the runtime type of its argument, and toASN1Object writes whichever
 * field is set.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.cms.EnvelopedDataBody;

public class EncryptedKey
  extends ASN1Encodable
  implements ASN1Choice
{
  /**
   * Each constructor sets only one of these two fields and leaves the other null; toASN1Object
   * checks encryptedValue first and otherwise encodes envelopedData.
   */
  EncryptedValue encryptedValue;
  EnvelopedDataBody envelopedData;
  
  public EncryptedKey(EncryptedValue encryptedValue) {
    this.encryptedValue = encryptedValue;
  }
  
  /**
   * A CHOICE is always explicitly tagged, so the inner object, a sequence or the tagged
   * enveloped alternative, is passed to getInstance(Object) and the explicit flag is not used.
   */
  public static EncryptedKey getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
    return getInstance(taggedObject.getObject());
  }
  
  public EncryptedKey(EnvelopedDataBody envelopedData) {
    this.envelopedData = envelopedData;
  }
  
  public static EncryptedKey getInstance(Object obj) {
    if (obj instanceof EncryptedKey)
      return (EncryptedKey)obj; 
    if (obj instanceof EncryptedValue)
      return new EncryptedKey((EncryptedValue)obj); 
    // A tagged object is read as the enveloped alternative with implicit tagging (false), which
    // matches the implicit [0] tag that toASN1Object writes.
    if (obj instanceof ASN1TaggedObject)
      return new EncryptedKey(EnvelopedDataBody.getInstance((ASN1TaggedObject)obj, false)); 
    // An untagged sequence is the EncryptedValue alternative; any other argument, null included,
    // ends in the exception.
    if (obj instanceof ASN1Sequence)
      return new EncryptedKey(EncryptedValue.getInstance(obj)); 
    throw new IllegalArgumentException("unknown object in getInstance.");
  }
  
  public EncryptedValue getEncryptedValue() {
    return this.encryptedValue;
  }
  
  public EnvelopedDataBody getEnvelopedData() {
    return this.envelopedData;
  }
  
  public DERObject toASN1Object() {
    if (this.encryptedValue != null)
      return this.encryptedValue.toASN1Object(); 
    return new DERTaggedObject(false, 0, this.envelopedData);
  }
}
