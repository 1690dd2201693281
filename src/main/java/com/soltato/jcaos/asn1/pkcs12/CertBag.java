/*
 * Represents a certificate bag as an identifier plus a value, either parsed from a two-element
 * sequence or built directly, and re-encodes it as a sequence. Parsing accepts only the
 * x509Certificate bag type and unwraps the value from a tagged octet string into a Certificate.
 * Encoding wraps it back the same way.
 */
package com.soltato.jcaos.asn1.pkcs12;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.oid.PKCS12ObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.resources.Resource;

import java.io.IOException;

public class CertBag extends ASN1Encodable
{
  DERObjectIdentifier bagId;
  DEREncodable bagValue;

  public CertBag(ASN1Sequence sequence)
    throws IOException
  {
    // Exactly two elements are required, the bag type and then the tagged value. Any other count
    // is rejected before anything is read.
    if (sequence.size() != 2) {
      throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("CertBag"));
    }

    this.bagId = DERObjectIdentifier.getInstance(sequence.getObjectAt(0));
    if (!(this.bagId.equals(PKCS12ObjectIdentifiers.x509Certificate))) {
      throw new IllegalArgumentException(Resource.getErrMsg_OnlySupported("x509Certificate"));
    }

    // The tag number of the second element is not checked. Its inner object must be an octet
    // string whose bytes hold a DER-encoded certificate.
    ASN1OctetString octetString = ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(sequence.getObjectAt(1)).getObject());
    // readObject may throw IOException on malformed bytes, and the constructor passes it on to its
    // caller.
    this.bagValue = Certificate.getInstance(new ASN1InputStream(octetString.getOctets()).readObject());
  }

  public DERObjectIdentifier getBagId()
  {
    return this.bagId;
  }

  /**
   * Unlike the parsing constructor, this one accepts any identifier and value without checks.
   */
  public CertBag(DERObjectIdentifier bagId, DEREncodable bagValue)
  {
    this.bagId = bagId;
    this.bagValue = bagValue;
  }
  public static CertBag fromTaggedObject(ASN1TaggedObject taggedObject, boolean explicit) throws IOException { return fromObject(ASN1Sequence.getInstance(taggedObject, explicit)); }

  public static CertBag fromObject(Object obj)
    throws IOException
  {
    if ((obj instanceof CertBag)) {
      return (CertBag)obj;
    }

    if ((obj instanceof ASN1Sequence)) {
      return new CertBag((ASN1Sequence)obj);
    }

    throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public DEREncodable getBagValue()
  {
    return this.bagValue;
  }

  public DERObject toASN1Object()
  {
    DEREncodableVector vector = new ASN1EncodableVector();
    vector.add(this.bagId);
    // For any other bag type the value is left out, and a one-element sequence holding only the
    // identifier is written.
    if (this.bagId.equals(PKCS12ObjectIdentifiers.x509Certificate))
      vector.add(new DERTaggedObject(0, new DEROctetString(this.bagValue)));

    return new DERSequence(vector);
  }
}
