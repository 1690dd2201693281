package com.soltato.jcaos.asn1.pkcs12;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.cms.ContentInfo;
import com.soltato.jcaos.resources.Resource;

/**
 * PFX ::= SEQUENCE { version INTEGER {v3(3)}, authSafe ContentInfo, macData MacData OPTIONAL }
 */
public class PFX extends ASN1Encodable
{
  DERInteger version;
  ContentInfo authSafe;
  MacData macData;

  /**
   * The version is stored as given, with no check that it is 3. A null macData is left out of the
   * encoding.
   */
  public PFX(int version, ContentInfo authSafe, MacData macData)
  {
    this.version = new DERInteger(version);
    this.authSafe = authSafe;
    this.macData = macData;
  }

  public PFX(ASN1Sequence seq)
  {
    // Two elements without MAC data and three with it.
    if (seq.size() < 2 || seq.size() > 3)
      throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PFX"));
    this.version = DERInteger.getInstance(seq.getObjectAt(0));
    this.authSafe = ContentInfo.getInstance(seq.getObjectAt(1));
    if (seq.size() == 3)
      this.macData = MacData.getInstance(seq.getObjectAt(2));
  }

  public static PFX getInstance(Object obj)
  {
    if (obj instanceof PFX)
      return (PFX)obj;
    if (obj instanceof ASN1Sequence)
      return new PFX((ASN1Sequence)obj);
    throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public DERInteger getVersion()
  {
    return version;
  }

  public ContentInfo getAuthSafe()
  {
    return authSafe;
  }

  /** The MAC data, null when absent. */
  public MacData getMacData()
  {
    return macData;
  }

  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(version);
    v.add(authSafe);
    // Absent MAC data is omitted, as the field is OPTIONAL. Parsing such a PFX leaves macData
    // null.
    if (macData != null)
      v.add(macData);
    return new DERSequence(v);
  }
}
