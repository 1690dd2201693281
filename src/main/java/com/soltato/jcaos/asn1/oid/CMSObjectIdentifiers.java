package com.soltato.jcaos.asn1.oid;

import com.soltato.jcaos.asn1.DERObjectIdentifier;

/**
 * PKCS#7 / CMS content types and signed attributes.
 */
public interface CMSObjectIdentifiers extends BaseObjectIdentifiers
{
  /**
   * Content types share 1.2.840.113549.1.7, and the last arc selects data 1, signed 2, enveloped
   * 3, signed-and-enveloped 4, encrypted 6.
   */
  DERObjectIdentifier id_data = new DERObjectIdentifier("1.2.840.113549.1.7.1");
  DERObjectIdentifier id_signedData = new DERObjectIdentifier("1.2.840.113549.1.7.2");
  DERObjectIdentifier id_envelopedData = new DERObjectIdentifier("1.2.840.113549.1.7.3");
  DERObjectIdentifier id_signedAndEnvelopedData = new DERObjectIdentifier("1.2.840.113549.1.7.4");
  DERObjectIdentifier id_encryptedData = new DERObjectIdentifier("1.2.840.113549.1.7.6");
  /**
   * Signed-attribute types sit under the PKCS#9 arc 1.2.840.113549.1.9.
   */
  DERObjectIdentifier id_contentType = new DERObjectIdentifier("1.2.840.113549.1.9.3");
  DERObjectIdentifier id_messageDigest = new DERObjectIdentifier("1.2.840.113549.1.9.4");
  DERObjectIdentifier id_signingTime = new DERObjectIdentifier("1.2.840.113549.1.9.5");
}
