/*
 * Represents a proof-of-possession choice kept as a tag number plus one value: tag 1 holds a
 * PopoSignature, tag 3 a PopoPrivKey and tag 4 an EnvelopedDataBody. The tagged-object constructor
 * and the three typed constructors set tag and value together. Callers read getTag to know which
 * typed getter applies, since each getter casts value to its own type.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.cms.EnvelopedDataBody;

public class ProofOfPossession
  extends ASN1Encodable
  implements ASN1Choice
{
  /**
   * Only 1, 3 or 4 end up in a constructed object; the decoder throws for any other tag number.
   */
  int tag;
  DEREncodable value;
  
  public ProofOfPossession(ASN1TaggedObject taggedObject) {
    
    this.tag = taggedObject.getTagNo();
    // Tags 0 and 2 fall to default along with any other number, so they are rejected here.
    switch (this.tag) {
      case 1:
        // Each case decodes its own kind of value and stops.
        this.value = PopoSignature.getInstance(taggedObject, true);
        break; 
      case 3:
        this.value = PopoPrivKey.getInstance(taggedObject, true);
        break; 
      case 4:
        this.value = EnvelopedDataBody.getInstance(taggedObject, true);
        break; 
      default:
        throw new IllegalArgumentException("The tag (" + this.tag + ") is not supported.");
    } 
  }
  
  public int getTag() {
    return this.tag;
  }
  
  /**
   * Decoding tag 1 stores a PopoSignature, so getSignature works on a decoded object.
   */
  public ProofOfPossession(PopoSignature signature) {
    this.tag = 1;
    this.value = signature;
  }
  
  /**
   * The outer tag is dropped; its content must itself be a tagged object, whose tag number then
   * selects the alternative.
   */
  public static ProofOfPossession getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
    return getInstance(taggedObject.getObject());
  }
  
  public ProofOfPossession(PopoPrivKey popoPrivKey) {
    this.tag = 3;
    this.value = popoPrivKey;
  }
  
  public static ProofOfPossession getInstance(Object obj) {
    if (obj instanceof ProofOfPossession)
      return (ProofOfPossession)obj; 
    if (obj instanceof ASN1TaggedObject)
      return new ProofOfPossession((ASN1TaggedObject)obj); 
    throw new IllegalArgumentException("unknown object in getInstance.");
  }
  
  public ProofOfPossession(EnvelopedDataBody envelopedKey) {
    this.tag = 4;
    this.value = envelopedKey;
  }
  
  /**
   * The cast is not checked against tag, so calling this when getTag returns 3 or 4 throws
   * ClassCastException.
   */
  public PopoSignature getSignature() {
    return (PopoSignature)this.value;
  }
  
  public PopoPrivKey getPopoPrivKey() {
    return (PopoPrivKey)this.value;
  }
  
  /**
   * Valid only when getTag returns 4; otherwise the cast throws.
   */
  public EnvelopedDataBody getEnvelopedKey() {
    return (EnvelopedDataBody)this.value;
  }
  
  /**
   * The stored tag number becomes the context tag, so tag and value stay paired in the output.
   */
  public DERObject toASN1Object() {
    return new DERTaggedObject(false, this.tag, this.value);
  }
}
