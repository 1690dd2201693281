/*
 * Represents a choice of three archive options, each under its own tag: [0] an encrypted private
 * key, [1] key generation parameters as an octet string, and [2] a boolean for archiving a
 * remotely generated private key. Decoding looks at the tag number of a tagged object and fills
 * the matching field. Each public constructor sets one field, and toASN1Object emits the first
 * non-null field in tag order, implicitly tagged.
 */
package com.soltato.jcaos.asn1.tagged;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERBoolean;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERTaggedObject;

public class PkiArchiveOptions
  extends ASN1Encodable
  implements ASN1Choice
{
  /**
   * Each constructor fills only one of these three fields and leaves the others null.
   */
  EncryptedKey encryptedPrivKey;
  ASN1OctetString keyGenParameters;
  DERBoolean archiveRemGenPrivKey;
  
  public PkiArchiveOptions(ASN1TaggedObject taggedObject) {
    int count = EncryptedValue.decodeCount;
    
    if (taggedObject.getTagNo() == 0) {
      // The EncryptedKey is decoded from the tagged object's content, which may be a sequence for
      // an EncryptedValue or a further tagged object for enveloped data.
      this.encryptedPrivKey = EncryptedKey.getInstance(taggedObject, false);
      if (count == 0)
        return; 
    } 
    if (taggedObject.getTagNo() == 1) {
      // Tags 1 and 2 read their content implicitly (false), matching the implicit tags that
      // toASN1Object writes.
      this.keyGenParameters = ASN1OctetString.getInstance(taggedObject, false);
      if (count == 0)
        return; 
    } 
    if (taggedObject.getTagNo() == 2)
      this.archiveRemGenPrivKey = DERBoolean.getInstance(taggedObject, false); 
  }
  
  public EncryptedKey getEncryptedPrivKey() {
    return this.encryptedPrivKey;
  }
  
  public PkiArchiveOptions(EncryptedKey encryptedPrivKey) {
    this.encryptedPrivKey = encryptedPrivKey;
  }
  
  /**
   * A CHOICE is always explicitly tagged, so the inner tagged object is passed to
   * getInstance(Object) and the explicit flag is not used.
   */
  public static PkiArchiveOptions getInstance(ASN1TaggedObject taggedObject, boolean explicit) {
    return getInstance(taggedObject.getObject());
  }
  
  public PkiArchiveOptions(boolean archiveRemGenPrivKey) {
    this.archiveRemGenPrivKey = new DERBoolean(archiveRemGenPrivKey);
  }
  
  /**
   * Only a tagged object can be decoded, because its tag number selects the alternative; any other
   * argument, null included, throws.
   */
  public static PkiArchiveOptions getInstance(Object obj) {
    if (obj instanceof PkiArchiveOptions)
      return (PkiArchiveOptions)obj; 
    if (obj instanceof ASN1TaggedObject)
      return new PkiArchiveOptions((ASN1TaggedObject)obj); 
    throw new IllegalArgumentException("unknown object in getInstance.");
  }
  
  public PkiArchiveOptions(byte[] keyGenParameters) {
    this.keyGenParameters = new DEROctetString(keyGenParameters);
  }
  
  public ASN1OctetString getKeyGenParameters() {
    return this.keyGenParameters;
  }
  
  public DERBoolean getArchiveRemGenPrivKey() {
    return this.archiveRemGenPrivKey;
  }
  
  /**
   * The checks run in tag order, so the [2] boolean is written only when neither of the other two
   * fields is set.
   */
  public DERObject toASN1Object() {
    if (this.encryptedPrivKey != null)
      return new DERTaggedObject(false, 0, this.encryptedPrivKey); 
    if (this.keyGenParameters != null)
      return new DERTaggedObject(false, 1, this.keyGenParameters); 
    return new DERTaggedObject(false, 2, this.archiveRemGenPrivKey);
  }
}
