package com.soltato.jcaos.asn1.oid;

import com.soltato.jcaos.asn1.DERObjectIdentifier;

/**
 * KISA identification data (VID) attributes.
 */
public interface VIDObjectIdentifiers extends BaseObjectIdentifiers
{
  DERObjectIdentifier id_kisa_identifyData = new DERObjectIdentifier("1.2.410.200004.10.1.1");
  /**
   * The three attributes below are arcs 1, 2 and 3 directly under id_kisa_identifyData.
   */
  DERObjectIdentifier id_VID = new DERObjectIdentifier("1.2.410.200004.10.1.1.1");
  DERObjectIdentifier id_EncryptedVID = new DERObjectIdentifier("1.2.410.200004.10.1.1.2");
  DERObjectIdentifier id_randomNum = new DERObjectIdentifier("1.2.410.200004.10.1.1.3");
}
