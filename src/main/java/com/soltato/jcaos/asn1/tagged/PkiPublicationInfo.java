/*
 * Models publication information as a sequence of an INTEGER action followed by an optional nested
 * sequence of publication entries; the int constructor limits the action to 0 or 1. The sequence
 * constructor copies the nested entries into a vector, and toASN1Object wraps that vector back
 * into a nested sequence after the action.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;

public class PkiPublicationInfo
  extends ASN1Encodable
{
  DERInteger action;
  /**
   * Null when the second element is absent. A non-null vector, even an empty one, is encoded as a
   * nested sequence.
   */
  ASN1EncodableVector pubInfos;
  
  /**
   * The given vector is stored itself, so entries added to it later are part of the next encoding.
   */
  public PkiPublicationInfo(int action, ASN1EncodableVector pubInfos) {
    if (action < 0 || action > 1) {
      throw new IllegalArgumentException("pubMethod value range is 0 ~ 1.");
    }
    this.action = new DERInteger(action);
    this.pubInfos = pubInfos;
  }
  
  public DERInteger getAction() {
    return this.action;
  }
  
  public PkiPublicationInfo(ASN1Sequence sequence) {
    
    // One element gives an action only; two elements give the action plus the entries.
    if (sequence.size() < 1 || sequence.size() > 2) {
      throw new IllegalArgumentException("Bad sequence size : " + sequence.size());
    }
    
    this.action = DERInteger.getInstance(sequence.getObjectAt(0));
    
    if (sequence.size() == 2) {
      this.pubInfos = new ASN1EncodableVector();
      ASN1Sequence infoSequence = ASN1Sequence.getInstance(sequence.getObjectAt(1));
      
      // For a nested sequence of three entries the loop adds indices 0, 1 and 2, so getPubInfos
      // returns a vector of size 3. An empty nested sequence gives an empty, non-null vector.
      for (int index = 0; index < infoSequence.size(); index++) {
        this.pubInfos.add(infoSequence.getObjectAt(index));
      } 
    } 
  }
  
  /**
   * Applies the explicit flag while unwrapping, then decodes through getInstance(Object).
   */
  public static PkiPublicationInfo getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
    return getInstance(ASN1Sequence.getInstance(taggedObject, explicit));
  }
  
  public static PkiPublicationInfo getInstance(Object obj) {
    if (obj instanceof PkiPublicationInfo)
      return (PkiPublicationInfo)obj; 
    if (obj instanceof ASN1Sequence)
      return new PkiPublicationInfo((ASN1Sequence)obj); 
    throw new IllegalArgumentException("unknown object in getInstance.");
  }
  
  public ASN1EncodableVector getPubInfos() {
    return this.pubInfos;
  }
  
  public DERObject toASN1Object() {
    DEREncodableVector vector = new ASN1EncodableVector();
    vector.add(this.action);
    if (this.pubInfos != null)
      vector.add(new DERSequence(this.pubInfos)); 
    return new DERSequence(vector);
  }
}
