/*
 * Holds the input that a signature proof covers: either a sender name under implicit tag [0] or an
 * untagged PopoPrivKey authentication value, followed by the subject public key. The sequence
 * constructor tells the two alternatives apart by whether the first element is a tagged object.
 * toASN1Object writes sender when it is set, otherwise authInfo, and then the public key.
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
import com.soltato.jcaos.asn1.x509.GeneralName;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;

public class PopoSigningKeyInput
  extends ASN1Encodable
{
  /**
   * Each constructor sets only one of sender and authInfo and leaves the other null.
   */
  GeneralName sender;
  PopoPrivKey authInfo;
  SubjectPublicKeyInfo publicKey;
  
  public PopoSigningKeyInput(ASN1Sequence sequence) {
    // Exactly two elements are required: the sender-or-authInfo alternative and the public key.
    if (sequence.size() != 2) {
      throw new IllegalArgumentException("sequence size is not 2.");
    }
    
    // A tagged first element must carry tag 0 and becomes the sender; any untagged first element
    // is handed to PopoPrivKey.
    if (sequence.getObjectAt(0) instanceof DERTaggedObject) {
      if (((DERTaggedObject)sequence.getObjectAt(0)).getTagNo() == 0) {
        this.sender = GeneralName.getInstance((DERTaggedObject)sequence.getObjectAt(0), false);
      } else {
        throw new IllegalArgumentException("The sender tag is not 0.");
      } 
    } else {
      this.authInfo = PopoPrivKey.getInstance(sequence.getObjectAt(0));
    } 
    
    // The public key is always the second element, whichever alternative came first.
    this.publicKey = SubjectPublicKeyInfo.getInstance(sequence.getObjectAt(1));
  }
  
  /**
   * Ignores the explicit flag; the tagged content must be a sequence, or the cast fails.
   */
  public static PopoSigningKeyInput getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
    return getInstance((ASN1Sequence)taggedObject.getObject());
  }
  
  public PopoSigningKeyInput(PopoPrivKey authInfo, SubjectPublicKeyInfo publicKey) {
    this.authInfo = authInfo;
    this.publicKey = publicKey;
  }
  
  public static PopoSigningKeyInput getInstance(Object obj) {
    if (obj instanceof PopoSigningKeyInput)
      return (PopoSigningKeyInput)obj; 
    if (obj instanceof ASN1Sequence)
      return new PopoSigningKeyInput((ASN1Sequence)obj); 
    throw new IllegalArgumentException("unknown object in getInstance.");
  }
  
  public PopoSigningKeyInput(GeneralName sender, SubjectPublicKeyInfo publicKey) {
    this.sender = sender;
    this.publicKey = publicKey;
  }
  
  public GeneralName getSender() {
    return this.sender;
  }
  
  public PopoPrivKey getAuthInfo() {
    return this.authInfo;
  }
  
  public SubjectPublicKeyInfo getPublicKey() {
    return this.publicKey;
  }
  
  public DERObject toASN1Object() {
    DEREncodableVector vector = new ASN1EncodableVector();
    // The implicit [0] for sender matches the implicit read in the sequence constructor; authInfo
    // goes out untagged, just as it was read.
    if (this.sender != null) {
      vector.add(new DERTaggedObject(false, 0, this.sender));
    } else {
      vector.add(this.authInfo);
    } 
    vector.add(this.publicKey);
    return new DERSequence(vector);
  }
}
