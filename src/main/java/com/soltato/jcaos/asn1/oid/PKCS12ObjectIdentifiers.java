package com.soltato.jcaos.asn1.oid;

import com.soltato.jcaos.asn1.DERObjectIdentifier;

/**
 * PKCS#12 bag types and PBE algorithms.
 */
public interface PKCS12ObjectIdentifiers extends BaseObjectIdentifiers
{
  /**
   * Bag types sit under 1.2.840.113549.1.12.10.1, with last arc 1 for key bag, 2 for shrouded key
   * bag, 3 for certificate bag.
   */
  DERObjectIdentifier keyBag = new DERObjectIdentifier("1.2.840.113549.1.12.10.1.1");
  DERObjectIdentifier PKCS8ShroudedKeyBag = new DERObjectIdentifier("1.2.840.113549.1.12.10.1.2");
  DERObjectIdentifier certBag = new DERObjectIdentifier("1.2.840.113549.1.12.10.1.3");
  /**
   * Certificate type held in a certBag; it lives under the PKCS#9 arc, not the PKCS#12 one.
   */
  DERObjectIdentifier x509Certificate = new DERObjectIdentifier("1.2.840.113549.1.9.22.1");
  DERObjectIdentifier pbeWithSHAAnd128BitRC4 = new DERObjectIdentifier("1.2.840.113549.1.12.1.1");
  DERObjectIdentifier pbeWithSHAAnd40BitRC4 = new DERObjectIdentifier("1.2.840.113549.1.12.1.2");
  DERObjectIdentifier pbeWithSHAAnd3_KeyTripleDES_CBC = new DERObjectIdentifier("1.2.840.113549.1.12.1.3");
  DERObjectIdentifier pbeWithSHAAnd128BitRC2_CBC = new DERObjectIdentifier("1.2.840.113549.1.12.1.5");
  DERObjectIdentifier pbeWithSHAAnd40BitRC2_CBC = new DERObjectIdentifier("1.2.840.113549.1.12.1.6");
}
