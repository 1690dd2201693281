package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERBoolean;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE,
 * extnValue OCTET STRING }
 */
public class X509Extension extends ASN1Encodable
{
  DERObjectIdentifier extnId;
  boolean critical;
  ASN1OctetString value;

  public static X509Extension getInstance(Object obj)
  {
      if (obj instanceof X509Extension)
      {
          return (X509Extension)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new X509Extension((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  /**
   * Two elements mean critical was omitted and takes its DEFAULT of false; three elements read it.
   * Any other size throws.
   */
  public X509Extension(ASN1Sequence seq)
  {
    if (seq.size() == 2) {
        extnId = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
        value = ASN1OctetString.getInstance(seq.getObjectAt(1));
    } else if (seq.size() == 3) {
        extnId = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
        critical = DERBoolean.getInstance(seq.getObjectAt(1)).isTrue();
        value = ASN1OctetString.getInstance(seq.getObjectAt(2));
    } else {
        throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("Extension"));
    }
  }

  /** The value is the DER encoding of the given object. */
  public X509Extension(DERObjectIdentifier extnId, boolean critical, DEREncodable value)
  {
    // extnValue holds the DER bytes of the value object; an encoded BasicConstraints, for example,
    // becomes the OCTET STRING content.
    this(extnId, critical, value.getDERObject().getDEREncoded());
  }

  public X509Extension(DERObjectIdentifier extnId, boolean critical, byte[] value)
  {
    this.extnId = extnId;
    this.critical = critical;
    this.value = new DEROctetString(value);
  }

  public DERObjectIdentifier getExtnId()
  {
    return extnId;
  }

  public boolean isCritical()
  {
    return critical;
  }

  public ASN1OctetString getValue()
  {
    return value;
  }

  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(extnId);
    // DER leaves out a field equal to its DEFAULT, so critical is written only when true. A false
    // flag gives a two-element sequence that parses back as false.
    if (critical) {
        v.add(new DERBoolean(true));
    }
    v.add(value);
    return new DERSequence(v);
  }
}
