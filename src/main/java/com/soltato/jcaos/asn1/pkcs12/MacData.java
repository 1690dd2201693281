package com.soltato.jcaos.asn1.pkcs12;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.cms.DigestInfo;
import com.soltato.jcaos.resources.Resource;

/**
 * MacData ::= SEQUENCE { mac DigestInfo, macSalt OCTET STRING, iterations INTEGER DEFAULT 1 }
 */
public class MacData extends ASN1Encodable
{
  DigestInfo mac;
  ASN1OctetString salt;
  DERInteger iterations;

  /**
   * The iteration count is stored even when it is 1; toASN1Object decides whether to write it.
   */
  public MacData(DigestInfo mac, byte[] salt, int iterations)
  {
    this.mac = mac;
    this.salt = new DEROctetString(salt);
    this.iterations = new DERInteger(iterations);
  }

  public MacData(ASN1Sequence seq)
  {
    // The iterations element is optional, so two or three elements are accepted.
    if (seq.size() < 2 || seq.size() > 3)
      throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("MacData"));
    this.mac = DigestInfo.getInstance(seq.getObjectAt(0));
    this.salt = ASN1OctetString.getInstance(seq.getObjectAt(1));
    // A missing iterations element takes the DEFAULT of 1.
    this.iterations = seq.size() == 3 ? DERInteger.getInstance(seq.getObjectAt(2)) : new DERInteger(1);
  }

  public static MacData getInstance(Object obj)
  {
    if (obj instanceof MacData)
      return (MacData)obj;
    if (obj instanceof ASN1Sequence)
      return new MacData((ASN1Sequence)obj);
    throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public DigestInfo getMac()
  {
    return mac;
  }

  public ASN1OctetString getSalt()
  {
    return salt;
  }

  public DERInteger getIterations()
  {
    return iterations;
  }

  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(mac);
    v.add(salt);
    // DER leaves out a value equal to its DEFAULT, so a count of 1 is not written. Parsing a
    // two-element sequence gives 1 back.
    if (iterations.getValue().intValue() != 1)
      v.add(iterations);
    return new DERSequence(v);
  }
}
