/*
 * Models the to-be-signed body of a revocation list. A SEQUENCE of three to seven fields is parsed
 * into separate members that callers can set or read, and toASN1Object writes them back in the
 * same field order. Revoked entries are kept as inner SEQUENCEs of serial number, revocation date
 * and optional extensions; they are built by addRevokedCertificate or copied from the parsed list,
 * and read back by position.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERGeneralizedTime;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.DERUTCTime;
import com.soltato.jcaos.resources.Resource;

public class TBSCertList extends ASN1Encodable
{
  DERInteger version;
  AlgorithmIdentifier signature;
  Name issuer;
  Time thisUpdate;
  Time nextUpdate;
  /**
   * Stays null until the first entry is added or a revoked list is parsed, which is why the count
   * method checks for null.
   */
  ASN1EncodableVector revokedCertificates;
  Extensions extensions;
  
  public static TBSCertList getInstance(
    ASN1TaggedObject  obj,
    boolean                   explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }
  
  public static TBSCertList getInstance(
      Object  obj)
  {
      if (obj instanceof TBSCertList)
      {
          return (TBSCertList)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new TBSCertList((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }
  
  public TBSCertList() {}
  
  public DERInteger getVersion()
  {
      // An absent version reads as 0, the value toASN1Object omits, so callers cannot tell a list
      // parsed without a version from one whose version was set to 0.
      return (version == null) ? new DERInteger(0) : version;
  }
  
  public void setVersion(int version)
  {
      this.version = new DERInteger(version);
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
  
  public Time getThisUpdate() {
      return thisUpdate;
  }

  public void setThisUpdate(Time thisUpdate)
  {
      this.thisUpdate = thisUpdate;
  }
  
  public Time getNextUpdate()
  {
      return nextUpdate;
  }

  public void setNextUpdate(Time nextUpdate)
  {
      this.nextUpdate = nextUpdate;
  }

  /**
   * num must lie from 0 to getRevokedCertificateCount() minus 1; element 0 of the entry is its
   * serial number and element 1 its date.
   */
  public DERInteger getRevokedSerialNumber(int num)
  {
      ASN1Sequence vec = ASN1Sequence.getInstance(revokedCertificates.get(num));
      return DERInteger.getInstance(vec.getObjectAt(0));
  }
  
  public Time getRevocationDate(int num)
  {
      ASN1Sequence vec = ASN1Sequence.getInstance(revokedCertificates.get(num));
      return Time.getInstance(vec.getObjectAt(1));
  }

  public void addRevokedCertificate(DERInteger serialNumber, Time revocationDate)
  {
      // Builds a two-element entry; getRevocationExtensions returns null for it because it only
      // reads entries of exactly three elements.
      DEREncodableVector dv = new ASN1EncodableVector();
      dv.add(serialNumber);
      dv.add(revocationDate);
      
      if(revokedCertificates == null) {
          revokedCertificates = new ASN1EncodableVector();
      }
      DERSequence ds = new DERSequence(dv);
      revokedCertificates.add(ds);
  }

  public void addRevokedCertificate(DERInteger serialNumber, Time revocationDate, Extensions extensions)
  {
      DEREncodableVector dv = new ASN1EncodableVector();
      dv.add(serialNumber);
      dv.add(revocationDate);
      // Stored untagged as the third element, which is where getRevocationExtensions looks for it.
      dv.add(extensions);
      
      if(revokedCertificates == null) {
          revokedCertificates = new ASN1EncodableVector();
      }
      DERSequence ds = new DERSequence(dv);
      revokedCertificates.add(ds);
  }
  
  public int getRevokedCertificateCount()
  {
      return (revokedCertificates == null) ? 0 : revokedCertificates.size();
  }
  
  public Extensions getExtensions()
  {
      return extensions;
  }
  
  public void setExtensions(Extensions extensions) {
      this.extensions = extensions;
  }
  
  public Extensions getRevocationExtensions(int num) {
      ASN1Sequence vec = ASN1Sequence.getInstance(revokedCertificates.get(num));
      if(vec.size() != 3) return null;
      
      return Extensions.getInstance(vec.getObjectAt(2));
  }

  public TBSCertList(ASN1Sequence seq)
  {
      // Three fields are mandatory (signature, issuer, thisUpdate); version, nextUpdate, the
      // revoked list and tagged extensions bring the maximum to seven.
      if (seq.size() < 3 || seq.size() > 7) {
          throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("TBSCertList"));
      }

      int p = 0;
      int len = seq.size();
      // version is only looked for when more than the three mandatory fields are present
      if (len - p - 3 > 0 && seq.getObjectAt(p) instanceof DERInteger) {
          version = DERInteger.getInstance(seq.getObjectAt(p++));
      }

      signature = AlgorithmIdentifier.getInstance(seq.getObjectAt(p++));
      issuer = Name.getInstance(seq.getObjectAt(p++));
      thisUpdate = Time.getInstance(seq.getObjectAt(p++));

      // nextUpdate is recognised only by its type, a UTCTime or GeneralizedTime directly after
      // thisUpdate; anything else is left for the following checks.
      if ((len - p > 0) && (seq.getObjectAt(p) instanceof DERUTCTime || seq.getObjectAt(p) instanceof DERGeneralizedTime)) {
          nextUpdate = Time.getInstance(seq.getObjectAt(p++));
      }

      // An untagged element in this position is taken as the revoked list, whose entries are
      // copied out one by one; toASN1Object wraps them in a new SEQUENCE again.
      if (len - p > 0 && !(seq.getObjectAt(p) instanceof DERTaggedObject)) {
          revokedCertificates = new ASN1EncodableVector();
          ASN1Sequence seq2 = ASN1Sequence.getInstance(seq.getObjectAt(p++));
          for (int i = 0; i < seq2.size(); i++) {
              revokedCertificates.add(seq2.getObjectAt(i));
          }
      }

      // Extensions must carry tag 0 and are read as explicitly tagged. For example, with
      // [signature, issuer, thisUpdate, [0] ext], p is 3 here, the two checks above skip the
      // tagged element, and reading it leaves p equal to len.
      if (len - p > 0 && ((DERTaggedObject)seq.getObjectAt(p)).getTagNo() == 0) {
          DERTaggedObject              
          extobj = (DERTaggedObject)seq.getObjectAt(p++);
          extensions = Extensions.getInstance(extobj, true);
      }

      // Any element left unconsumed by the steps above, such as a tagged element whose tag is not
      // 0, makes the sequence invalid.
      if (len - p != 0) {
          throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("TBSCertList"));
      }
  }

  public DERObject toASN1Object()
  {
    DEREncodableVector      v = new ASN1EncodableVector();
    
    // A version of 0 is left out, since an absent version already means 0.
    if (version != null && version.getValue().intValue() != 0) {
        v.add(version);
    }

    v.add(signature);
    v.add(issuer);
    v.add(thisUpdate);
    if (nextUpdate != null)
    {
        v.add(nextUpdate);
    }
    
    // Add CRLEntries if they exist
    if (revokedCertificates != null) {
        v.add(new DERSequence(revokedCertificates));
    }

    if (extensions != null) {
        // Tagged with 0 to match what the parsing constructor checks for.
        v.add(new DERTaggedObject(0, extensions));
    }

    return new DERSequence(v);
  }
}
