/*
 * Carries an optional validity window in which each bound is a Time under its own context tag: [0]
 * for notBefore and [1] for notAfter. The sequence constructor reads one or two tagged elements.
 * The other constructors build the bounds from Time objects, strings or Dates. toASN1Object writes
 * only the bounds that are set, notBefore first.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.Time;

import java.util.Date;

public class OptionalValidity
  extends ASN1Encodable
{
  Time notBefore;
  Time notAfter;
  
  public OptionalValidity(ASN1Sequence sequence) {
    int index = 0;
    
    // At least one bound must be present, and no more than two elements are accepted.
    if (sequence.size() < 1 || sequence.size() > 2) {
      throw new IllegalArgumentException("sequence size is not 1 or 2.");
    }
    
    int remaining = sequence.size();
    
    // Every element is cast to DERTaggedObject, so an untagged element fails with a
    // ClassCastException rather than an IllegalArgumentException.
    if (remaining > 0 && ((DERTaggedObject)sequence.getObjectAt(0)).getTagNo() == 0) {
      this.notBefore = Time.getInstance((DERTaggedObject)sequence.getObjectAt(0), false);
      remaining--;index++;
    } 
    
    // index is 1 only if a [0] element was consumed; a lone [1] element, for example, fails the
    // first check and is read here from index 0.
    if (remaining > 0 && ((DERTaggedObject)sequence.getObjectAt(index)).getTagNo() == 1)
      this.notAfter = Time.getInstance((DERTaggedObject)sequence.getObjectAt(index), false); 
  }
  
  /**
   * The explicit flag is ignored; the tagged object's content must already be a sequence, or the
   * cast fails.
   */
  public static OptionalValidity getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
    return getInstance((ASN1Sequence)taggedObject.getObject());
  }
  
  /**
   * A null argument leaves that bound absent, and toASN1Object then omits its tag.
   */
  public OptionalValidity(Time notBefore, Time notAfter) {
    if (notBefore != null) {
      this.notBefore = notBefore;
    }
    if (notAfter != null)
      this.notAfter = notAfter; 
  }
  
  public static OptionalValidity getInstance(Object obj) {
    if (obj instanceof OptionalValidity)
      return (OptionalValidity)obj; 
    if (obj instanceof ASN1Sequence)
      return new OptionalValidity((ASN1Sequence)obj); 
    throw new IllegalArgumentException("unknown object in getInstance.");
  }
  
  /**
   * Each non-null string is handed to the Time constructor; a null string leaves that bound unset.
   */
  public OptionalValidity(String notBefore, String notAfter) {
    if (notBefore != null) {
      this.notBefore = new Time(notBefore);
    }
    if (notAfter != null)
      this.notAfter = new Time(notAfter); 
  }
  
  public Time getNotBefore() {
    return this.notBefore;
  }
  
  public OptionalValidity(Date notBefore, Date notAfter) {
    if (notBefore != null) {
      this.notBefore = new Time(notBefore);
    }
    if (notAfter != null)
      this.notAfter = new Time(notAfter); 
  }
  
  public Time getNotAfter() {
    return this.notAfter;
  }
  
  public DERObject toASN1Object() {
    DEREncodableVector vector = new ASN1EncodableVector();
    
    if (this.notBefore != null) {
      vector.add(new DERTaggedObject(0, this.notBefore));
    }
    if (this.notAfter != null) {
      vector.add(new DERTaggedObject(1, this.notAfter));
    }
    return new DERSequence(vector);
  }
}
