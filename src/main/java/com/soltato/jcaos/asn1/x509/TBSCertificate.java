/*
 * Models the to-be-signed body of a certificate. The sequence constructor reads six to ten fields
 * in a fixed order into separate members, setters let a caller build one field by field, and
 * toASN1Object writes them back in that order. Version and extensions are optional and are tagged
 * [0] and [3] on output. Issuer and subject unique IDs are rejected while parsing and never
 * written.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

public class TBSCertificate extends ASN1Encodable
{
  DERInteger version;
  DERInteger serialNumber;
  AlgorithmIdentifier signature;
  Name issuer;
  Validity validity;
  Name subject;
  SubjectPublicKeyInfo subjectPublicKeyInfo;
  Extensions extensions;
  
  public static TBSCertificate getInstance(
    ASN1TaggedObject  obj,
    boolean explicit)
  {
      return TBSCertificate.getInstance(ASN1Sequence.getInstance(obj, explicit));
  }
  
  public static TBSCertificate getInstance(
      Object  obj)
  {
      if (obj instanceof TBSCertificate)
      {
          return (TBSCertificate)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new TBSCertificate((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }
  
  public TBSCertificate() {}
  
  public DERInteger getVersion()
  {
      // An absent version reads as 0, which toASN1Object leaves out of the encoding.
      return (version == null) ? new DERInteger(0) : version;
  }
  
  /**
   * Null restores the default of 0, which getVersion reports and toASN1Object omits.
   */
  public void setVersion(DERInteger version)
  {
      this.version = version;
  }

  public DERInteger getSerialNumber()
  {
      return serialNumber;
  }
  
  public void setSerialNumber(BigInteger serialNumber) {
      this.serialNumber = new DERInteger(serialNumber);
  }
  
  public AlgorithmIdentifier getSignature() {
      return signature;
  }
  
  public void setSignature(AlgorithmIdentifier signature) {
      this.signature = signature;
  }

  public Name getIssuer() {
      return issuer;
  }
  
  public void setIssuer(Name issuer) {
      this.issuer = issuer;
  }
  
  public Validity getValidity() {
      return validity;
  }
  
  public void setValidity(Validity validity) {
      this.validity = validity;
  }

  public Name getSubject()
  {
      return subject;
  }
  
  public void setSubject(Name subject) {
      this.subject = subject;
  }
  
  public SubjectPublicKeyInfo getSubjectPublicKeyInfo()
  {
      return subjectPublicKeyInfo;
  }
  
  public void setSubjectPublicKeyInfo(SubjectPublicKeyInfo spki) {
      this.subjectPublicKeyInfo = spki;
  }
  
  public Extensions getExtensions()
  {
      return extensions;
  }
  
  public void setExtensions(Extensions extensions) {
      this.extensions = extensions;
  }

  public TBSCertificate(ASN1Sequence seq)
  {
    // Six fields are mandatory, serialNumber through subjectPublicKeyInfo; the upper bound of ten
    // leaves room for version, the two unique IDs and extensions.
    if ((seq.size() < 6) || (seq.size() > 10)) {
        throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("TBSCertificate"));
    }

    int p = 0;
    int len = seq.size();
    // version is only looked for when more than the six mandatory fields are present
    if ((len - p - 6 > 0) && ((seq.getObjectAt(p) instanceof DERTaggedObject)))
    {
      version = DERInteger.getInstance(seq.getObjectAt(p++));
    }

    // The mandatory fields are read strictly in order, so p reaches 6, or 7 with a version, before
    // the optional tagged fields.
    serialNumber = DERInteger.getInstance(seq.getObjectAt(p++));
    signature = AlgorithmIdentifier.getInstance(seq.getObjectAt(p++));
    issuer = Name.getInstance(seq.getObjectAt(p++));
    validity = Validity.getInstance(seq.getObjectAt(p++));
    subject = Name.getInstance(seq.getObjectAt(p++));

    subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(seq.getObjectAt(p++));

    // Tags 1 and 2 mark the issuer and subject unique IDs; either stops the parse with a
    // not-supported error rather than the generic format error.
    if ((len - p > 0) && (((DERTaggedObject)seq.getObjectAt(p)).getTagNo() == 1)) {
        throw new IllegalArgumentException(Resource.getErrMsg_NotSupported("issuerUniqueID"));
    }
    if ((len - p > 0) && (((DERTaggedObject)seq.getObjectAt(p)).getTagNo() == 2)) {
        throw new IllegalArgumentException(Resource.getErrMsg_NotSupported("subjectUniqueID"));
    }

    // Extensions carry tag 3 and are read as explicitly tagged; a tagged element with any other
    // number stays unconsumed and is rejected below.
    if ((len - p > 0) && (((DERTaggedObject)seq.getObjectAt(p)).getTagNo() == 3)) {
        extensions = Extensions.getInstance((DERTaggedObject)seq.getObjectAt(p++), true);
    }

    if (len - p != 0) {
        throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("TBSCertificate"));
    }
  }
  
  public DERObject toASN1Object()
  {
    DEREncodableVector v = new ASN1EncodableVector();
    
    // Version 0 is omitted, and any other version is wrapped in tag 0, the same form the parser
    // looks for at the start of the sequence.
    if (version != null && version.getValue().intValue() != 0) {
        v.add(new DERTaggedObject(0, version));
    }

    v.add(serialNumber);
    v.add(signature);
    v.add(issuer);
    v.add(validity);
    v.add(subject);

    v.add(subjectPublicKeyInfo);

    if(extensions != null) {
        v.add(new DERTaggedObject(3, extensions));
    }
    return new DERSequence(v);
  }
}
