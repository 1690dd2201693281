package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.resources.Resource;

/**
 * Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension
 */
public class Extensions extends ASN1Encodable
{
  /**
   * This OID and the two OCSP OIDs are built from dotted strings here; the others are shared from
   * X509ObjectIdentifiers.
   */
  public static final DERObjectIdentifier AUTHORITY_INFO_ACCESS = new DERObjectIdentifier("1.3.6.1.5.5.7.1.1");
  public static final DERObjectIdentifier AUTHORITY_KEY_IDENTIFIER = X509ObjectIdentifiers.id_ce_authorityKeyIdentifier;
  public static final DERObjectIdentifier BASIC_CONSTRAINTS = X509ObjectIdentifiers.id_ce_basicConstraints;
  public static final DERObjectIdentifier CERTIFICATE_POLICIES = X509ObjectIdentifiers.id_ce_certificatePolicies;
  public static final DERObjectIdentifier CRL_DISTRIBUTION_POINTS = X509ObjectIdentifiers.id_ce_cRLDistributionPoints;
  public static final DERObjectIdentifier EXTENDED_KEY_USAGE = X509ObjectIdentifiers.id_ce_extKeyUsage;
  public static final DERObjectIdentifier ISSUER_ALT_NAME = X509ObjectIdentifiers.id_ce_issuerAltName;
  public static final DERObjectIdentifier KEY_USAGE = X509ObjectIdentifiers.id_ce_keyUsage;
  public static final DERObjectIdentifier NAME_CONSTRAINTS = X509ObjectIdentifiers.id_ce_nameConstraints;
  public static final DERObjectIdentifier POLICY_CONSTRAINTS = X509ObjectIdentifiers.id_ce_policyConstraints;
  public static final DERObjectIdentifier SUBJECT_ALT_NAME = X509ObjectIdentifiers.id_ce_subjectAltName;
  public static final DERObjectIdentifier SUBJECT_KEY_IDENTIFIER = X509ObjectIdentifiers.id_ce_subjectKeyIdentifier;
  /**
   * These three aliases refer to the same object as SUBJECT_KEY_IDENTIFIER.
   */
  public static final DERObjectIdentifier SubjectKeyIdentifier = SUBJECT_KEY_IDENTIFIER;
  public static final DERObjectIdentifier subjectKeyIdentifier = SUBJECT_KEY_IDENTIFIER;
  public static final DERObjectIdentifier subjectKeyIdentifierOid = SUBJECT_KEY_IDENTIFIER;
  public static final DERObjectIdentifier OCSP_NONCE = new DERObjectIdentifier("1.3.6.1.5.5.7.48.1.2");
  public static final DERObjectIdentifier OCSP_RESPONSE = new DERObjectIdentifier("1.3.6.1.5.5.7.48.1.4");

  /**
   * Holds X509Extension entries in parse or insertion order, and that order is kept on encoding.
   */
  ASN1EncodableVector entries = new ASN1EncodableVector();

  public static Extensions getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static Extensions getInstance(Object obj)
  {
      if (obj instanceof Extensions)
      {
          return (Extensions)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new Extensions((ASN1Sequence)obj);
      }
      else if (obj instanceof ASN1TaggedObject)
      {
          // A tagged wrapper, such as the explicit [3] around a certificate's extensions, is
          // unwrapped and its content is tried again.
          return getInstance(((ASN1TaggedObject)obj).getObject());
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public Extensions() {}

  public Extensions(ASN1Sequence seq)
  {
    for (int i = 0; i < seq.size(); i++) {
        entries.add(X509Extension.getInstance(seq.getObjectAt(i)));
    }
  }

  public int size()
  {
    return entries.size();
  }

  public X509Extension getExtensionAt(int i)
  {
    return (X509Extension)entries.get(i);
  }

  /**
   * No check for a repeated OID; getExtension only ever returns the first match.
   */
  public void addExtension(X509Extension ext)
  {
    entries.add(ext);
  }

  /** The extension with this OID, or null. */
  public X509Extension getExtension(DERObjectIdentifier oid)
  {
    // Linear search; the first extension whose OID is equal wins, and null means none matched.
    for (int i = 0; i < entries.size(); i++) {
        X509Extension ext = (X509Extension)entries.get(i);
        if (ext.getExtnId().equals(oid)) {
            return ext;
        }
    }
    return null;
  }

  public DERObject toASN1Object()
  {
    // The syntax requires at least one Extension, so an empty list belongs out of the enclosing
    // structure.
    return new DERSequence(entries);
  }
}
