/*
 * Decodes and encodes a signature-based proof as a sequence of an optional, implicitly tagged [0]
 * PopoSigningKeyInput, an AlgorithmIdentifier and a signature bit string. The sequence constructor
 * detects the optional input from the element count and the type of the first element. It then
 * reads the algorithm and the signature from the positions that follow, and toASN1Object writes
 * them back in the same order.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;

public class PopoSigningKey2
  extends ASN1Encodable
{
  PopoSigningKeyInput poposkInput;
  AlgorithmIdentifier algorithmIdentifier;
  DERBitString signature;
  
  public PopoSigningKey2(ASN1Sequence sequence) {
    int index = 0;
    
    // Two elements carry the algorithm and the signature only; three elements add the tagged input
    // first.
    if (sequence.size() < 2 || sequence.size() > 3) {
      throw new IllegalArgumentException("Bad sequence size : " + sequence.size());
    }
    
    // size - 2 > 0 holds only for three elements. A [0] element moves index to 1, and a tagged
    // element with any other tag number is rejected.
    if (sequence.size() - 2 > 0 && sequence.getObjectAt(0) instanceof DERTaggedObject) {
      if (((DERTaggedObject)sequence.getObjectAt(0)).getTagNo() == 0) {
        this.poposkInput = PopoSigningKeyInput.getInstance((DERTaggedObject)sequence.getObjectAt(0), false);
      } else {
        throw new IllegalArgumentException("The sender tag is not 0.");
      } 
      index++;
    } 
    
    // The post-increment advances to the signature: size 2 reads indices 0 and 1, while size 3
    // with a [0] element reads indices 1 and 2.
    this.algorithmIdentifier = AlgorithmIdentifier.getInstance(sequence.getObjectAt(index++));
    this.signature = DERBitString.getInstance(sequence.getObjectAt(index));
  }
  
  /**
   * The explicit flag is ignored, and the content is cast straight to a sequence.
   */
  public static PopoSigningKey2 getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
    return getInstance((ASN1Sequence)taggedObject.getObject());
  }
  
  /**
   * poposkInput may be null, in which case the encoding has two elements.
   */
  public PopoSigningKey2(PopoSigningKeyInput poposkInput, AlgorithmIdentifier algorithmIdentifier, byte[] signature) {
    this.poposkInput = poposkInput;
    this.algorithmIdentifier = algorithmIdentifier;
    this.signature = new DERBitString(signature);
  }
  
  public static PopoSigningKey2 getInstance(Object obj) {
    if (obj instanceof PopoSigningKey2)
      return (PopoSigningKey2)obj; 
    if (obj instanceof ASN1Sequence)
      return new PopoSigningKey2((ASN1Sequence)obj); 
    throw new IllegalArgumentException("unknown object in getInstance.");
  }
  
  public PopoSigningKeyInput getPoposkInput() {
    return this.poposkInput;
  }
  
  public AlgorithmIdentifier getAlgorithmIdentifier() {
    return this.algorithmIdentifier;
  }
  
  public DERBitString getSignature() {
    return this.signature;
  }
  
  public DERObject toASN1Object() {
    DEREncodableVector vector = new ASN1EncodableVector();
    if (this.poposkInput != null) {
      // The implicit tag (false) matches the implicit read in the sequence constructor.
      vector.add(new DERTaggedObject(false, 0, this.poposkInput));
    }
    vector.add(this.algorithmIdentifier);
    vector.add(this.signature);
    return new DERSequence(vector);
  }
}
