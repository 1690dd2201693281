/*
 * Decodes and encodes an encrypted value: up to five optional, implicitly tagged fields ([0]
 * intendedAlg, [1] symmAlg, [2] encSymmKey, [3] keyAlg, [4] valueHint), followed by the required
 * encValue bit string. The sequence constructor matches the optional fields in ascending tag order
 * and reads the element after them as encValue. toASN1Object writes the present fields with the
 * same tags and in the same order. EncryptedKey builds on this class through getInstance.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;

public class EncryptedValue
  extends ASN1Encodable
{
  public static int decodeCount;
  AlgorithmIdentifier intendedAlg;
  AlgorithmIdentifier symmAlg;
  DERBitString encSymmKey;
  AlgorithmIdentifier keyAlg;
  ASN1OctetString valueHint;
  DERBitString encValue;
  
  public EncryptedValue(ASN1Sequence sequence) {
    int count = decodeCount;
    
    // One to six elements are allowed: encValue alone, up to all five optional fields plus
    // encValue.
    if (sequence.size() < 1 || sequence.size() > 6) {
      throw new IllegalArgumentException("Bad sequence size : " + sequence.size());
    }
    
    int index = 0;
    // After the pre-decrement below, remaining is size minus one, the number of optional elements;
    // for size 1 it is 0, no optional check runs, and encValue comes from index 0.
    int remaining = sequence.size();
    
    // remaining counts the optional elements still expected before encValue
    if (--remaining > 0 && sequence.getObjectAt(0) instanceof ASN1TaggedObject && ((ASN1TaggedObject)
      sequence.getObjectAt(0)).getTagNo() == 0) {
      this.intendedAlg = AlgorithmIdentifier.getInstance((ASN1TaggedObject)sequence.getObjectAt(0), false);
      index++;remaining--;
    } 
    
    // Each later check looks at the current index, so a field is found only when every
    // lower-numbered field that is present came before it.
    if (remaining > 0 && sequence.getObjectAt(index) instanceof ASN1TaggedObject && ((ASN1TaggedObject)
      sequence.getObjectAt(index)).getTagNo() == 1) {
      this.symmAlg = AlgorithmIdentifier.getInstance((ASN1TaggedObject)sequence.getObjectAt(index), false);
      remaining--;index++;
    } 
    
    if (remaining > 0 && sequence.getObjectAt(index) instanceof ASN1TaggedObject && ((ASN1TaggedObject)
      sequence.getObjectAt(index)).getTagNo() == 2) {
      this.encSymmKey = DERBitString.getInstance((ASN1TaggedObject)sequence.getObjectAt(index), false);
      remaining--;index++;
    } 
    
    if (remaining > 0 && sequence.getObjectAt(index) instanceof ASN1TaggedObject && ((ASN1TaggedObject)
      sequence.getObjectAt(index)).getTagNo() == 3) {
      this.keyAlg = AlgorithmIdentifier.getInstance((ASN1TaggedObject)sequence.getObjectAt(index), false);
      remaining--;index++;
    } 
    
    if (remaining > 0 && sequence.getObjectAt(index) instanceof ASN1TaggedObject && ((ASN1TaggedObject)
      sequence.getObjectAt(index)).getTagNo() == 4) {
      this.valueHint = ASN1OctetString.getInstance((ASN1TaggedObject)sequence.getObjectAt(index), false);
      remaining--;index++;
    } 
    
    // Worked trace: the elements [2], [4] and a bit string give remaining 2. Tags 0 and 1 miss,
    // [2] matches (remaining 1, index 1), tag 3 misses, and [4] matches (remaining 0, index 2).
    // encValue is then read from index 2.
    this.encValue = DERBitString.getInstance(sequence.getObjectAt(index));
    
    // A non-zero remaining means some element before encValue matched none of the checks, for
    // example tags out of ascending order or a tag above 4, so the sequence is rejected.
    if (remaining != 0)
      throw new IllegalArgumentException("sequence is not EncryptedValue format."); 
    if (countDecodes)
      decodeCount = count + 1; 
  }
  
  /**
   * Unwraps the sequence using the explicit flag, then builds the object through
   * getInstance(Object).
   */
  public static EncryptedValue getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
    return getInstance(ASN1Sequence.getInstance(taggedObject, explicit));
  }
  
  /**
   * Null algorithm and hint arguments leave those fields out of the encoding. encSymmKey is
   * wrapped only when it is non-null, while encValue is wrapped unconditionally because
   * toASN1Object always adds it.
   */
  public EncryptedValue(AlgorithmIdentifier intendedAlg, AlgorithmIdentifier symmAlg, byte[] encSymmKey, AlgorithmIdentifier keyAlg, ASN1OctetString valueHint, byte[] encValue) {
    this.intendedAlg = intendedAlg;
    this.symmAlg = symmAlg;
    if (encSymmKey != null) {
      this.encSymmKey = new DERBitString(encSymmKey);
    }
    this.keyAlg = keyAlg;
    this.valueHint = valueHint;
    this.encValue = new DERBitString(encValue);
  }
  
  /**
   * Returns an existing instance as is and decodes a sequence; any other argument, null included,
   * throws.
   */
  public static EncryptedValue getInstance(Object obj) {
    if (obj instanceof EncryptedValue)
      return (EncryptedValue)obj; 
    if (obj instanceof ASN1Sequence)
      return new EncryptedValue((ASN1Sequence)obj); 
    throw new IllegalArgumentException("unknown object in getInstance.");
  }
  
  public AlgorithmIdentifier getIntendedAlg() {
    return this.intendedAlg;
  }
  
  public AlgorithmIdentifier getSymmAlg() {
    return this.symmAlg;
  }
  
  public DERBitString getEncSymmKey() {
    return this.encSymmKey;
  }
  
  public AlgorithmIdentifier getKeyAlg() {
    return this.keyAlg;
  }
  
  public ASN1OctetString getValueHint() {
    return this.valueHint;
  }
  
  public DERBitString getEncValue() {
    return this.encValue;
  }
  
  public DERObject toASN1Object() {
    // Fields go out in tag order 0 to 4, each implicitly tagged (false) to match the implicit
    // reads in the sequence constructor, with encValue last and untagged.
    DEREncodableVector vector = new ASN1EncodableVector();
    
    if (this.intendedAlg != null)
      vector.add(new DERTaggedObject(false, 0, this.intendedAlg)); 
    if (this.symmAlg != null)
      vector.add(new DERTaggedObject(false, 1, this.symmAlg)); 
    if (this.encSymmKey != null)
      vector.add(new DERTaggedObject(false, 2, this.encSymmKey)); 
    if (this.keyAlg != null)
      vector.add(new DERTaggedObject(false, 3, this.keyAlg)); 
    if (this.valueHint != null)
      vector.add(new DERTaggedObject(false, 4, this.valueHint)); 
    vector.add(this.encValue);
    
    return new DERSequence(vector);
  }
}
