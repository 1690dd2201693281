package com.soltato.jcaos.asn1.oid;

import com.soltato.jcaos.asn1.DERObjectIdentifier;

/**
 * PKCS#5 password based encryption.
 */
public interface PKCS5ObjectIdentifiers extends BaseObjectIdentifiers
{
  /**
   * Single-DES password encryption schemes; PBKDF2 and PBES2 follow at arcs 12 and 13.
   */
  DERObjectIdentifier pbeWithMD5AndDES_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.3");
  DERObjectIdentifier pbeWithSHA1AndDES_CBC = new DERObjectIdentifier("1.2.840.113549.1.5.10");
  DERObjectIdentifier id_PBKDF2 = new DERObjectIdentifier("1.2.840.113549.1.5.12");
  DERObjectIdentifier id_PBES2 = new DERObjectIdentifier("1.2.840.113549.1.5.13");
}
