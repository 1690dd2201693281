package com.soltato.jcaos.asn1.oid;

import com.soltato.jcaos.asn1.DERObjectIdentifier;

/**
 * Algorithm OIDs (hash, signature, cipher, MAC, curve).
 */
public interface AlgorithmObjectIdentifiers extends BaseObjectIdentifiers
{
  /**
   * Interface fields are implicitly public static final, so each OID object is built once and
   * shared by every class using the interface. RSA entries sit under 1.2.840.113549.1.1, and the
   * last arc picks the scheme, e.g. 5 for SHA-1 and 11 for SHA-256.
   */
  DERObjectIdentifier md2WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.2");
  DERObjectIdentifier md5WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.4");
  DERObjectIdentifier rsaEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.1");
  DERObjectIdentifier sha1WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.5");
  DERObjectIdentifier sha256WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.11");
  DERObjectIdentifier sha384WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.12");
  DERObjectIdentifier sha512WithRSAEncryption = new DERObjectIdentifier("1.2.840.113549.1.1.13");
  DERObjectIdentifier id_RSAES_OAEP = new DERObjectIdentifier("1.2.840.113549.1.1.7");
  /**
   * MGF1, the mask generation function named by an OaepParameters maskGenAlgorithm.
   */
  DERObjectIdentifier id_mgf = new DERObjectIdentifier("1.2.840.113549.1.1.8");
  DERObjectIdentifier id_RSASSA_PSS = new DERObjectIdentifier("1.2.840.113549.1.1.10");
  DERObjectIdentifier md5 = new DERObjectIdentifier("1.2.840.113549.2.5");
  DERObjectIdentifier id_sha1 = new DERObjectIdentifier("1.3.14.3.2.26");
  /**
   * SHA-2 digests sit under 2.16.840.1.101.3.4.2, with last arc 1, 2, 3 for SHA-256, SHA-384,
   * SHA-512.
   */
  DERObjectIdentifier id_sha256 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.1");
  DERObjectIdentifier id_sha384 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.2");
  DERObjectIdentifier id_sha512 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.3");
  DERObjectIdentifier id_hmacWithSHA1 = new DERObjectIdentifier("1.2.840.113549.2.7");
  DERObjectIdentifier id_hmacWithSHA256 = new DERObjectIdentifier("1.2.840.113549.2.9");
  /**
   * This is a different OID from id_hmacWithSHA1, so the two do not match each other.
   */
  DERObjectIdentifier id_HMAC_SHA1 = new DERObjectIdentifier("1.3.6.1.5.5.8.1.2");
  DERObjectIdentifier id_desMAC = new DERObjectIdentifier("1.3.14.3.2.10");
  /**
   * This uses the 113533 arc, not the 113549 arc of the entries above.
   */
  DERObjectIdentifier id_PasswordBasedMac = new DERObjectIdentifier("1.2.840.113533.7.66.13");
  /**
   * Marks an elliptic-curve key; the curve itself is named separately by one of the curve OIDs
   * below.
   */
  DERObjectIdentifier id_ecPublicKey = new DERObjectIdentifier("1.2.840.10045.2.1");
  DERObjectIdentifier ecdsa_with_SHA1 = new DERObjectIdentifier("1.2.840.10045.4.1");
  DERObjectIdentifier ecdsa_with_SHA256 = new DERObjectIdentifier("1.2.840.10045.4.3.2");
  DERObjectIdentifier ecdsa_with_SHA384 = new DERObjectIdentifier("1.2.840.10045.4.3.3");
  DERObjectIdentifier ecdsa_with_SHA512 = new DERObjectIdentifier("1.2.840.10045.4.3.4");
  DERObjectIdentifier prime256v1 = new DERObjectIdentifier("1.2.840.10045.3.1.7");
  DERObjectIdentifier secp224r1 = new DERObjectIdentifier("1.3.132.0.33");
  DERObjectIdentifier secp256k1 = new DERObjectIdentifier("1.3.132.0.10");
  DERObjectIdentifier sect283k1 = new DERObjectIdentifier("1.3.132.0.16");
  DERObjectIdentifier sect283r1 = new DERObjectIdentifier("1.3.132.0.17");
  DERObjectIdentifier secp384r1 = new DERObjectIdentifier("1.3.132.0.34");
  DERObjectIdentifier secp521r1 = new DERObjectIdentifier("1.3.132.0.35");
  DERObjectIdentifier desCBC = new DERObjectIdentifier("1.3.14.3.2.7");
  DERObjectIdentifier des_EDE3_CBC = new DERObjectIdentifier("1.2.840.113549.3.7");
  /**
   * AES-CBC sits under 2.16.840.1.101.3.4.1, and the last arc steps by 20 with key size: 2, 22, 42
   * for 128, 192, 256 bits.
   */
  DERObjectIdentifier aes128_CBC = new DERObjectIdentifier("2.16.840.1.101.3.4.1.2");
  DERObjectIdentifier aes192_CBC = new DERObjectIdentifier("2.16.840.1.101.3.4.1.22");
  DERObjectIdentifier aes256_CBC = new DERObjectIdentifier("2.16.840.1.101.3.4.1.42");
  DERObjectIdentifier nsri_aria128_cbc = new DERObjectIdentifier("1.2.410.200046.1.1.2");
  DERObjectIdentifier nsri_aria192_cbc = new DERObjectIdentifier("1.2.410.200046.1.1.7");
  DERObjectIdentifier nsri_aria256_cbc = new DERObjectIdentifier("1.2.410.200046.1.1.12");
  DERObjectIdentifier id_kcdsa1 = new DERObjectIdentifier("1.2.410.200004.1.21");
  DERObjectIdentifier id_kcdsa1WithSHA1 = new DERObjectIdentifier("1.2.410.200004.1.23");
  DERObjectIdentifier id_kcdsa1WithSHA256 = new DERObjectIdentifier("1.2.410.200004.1.21.4");
  DERObjectIdentifier seedCBC = new DERObjectIdentifier("1.2.410.200004.1.4");
  DERObjectIdentifier seedCBCWithSHA1 = new DERObjectIdentifier("1.2.410.200004.1.15");
  DERObjectIdentifier pbeWithseed_CBC = new DERObjectIdentifier("1.2.410.200004.1.15");
  DERObjectIdentifier neatCBC = new DERObjectIdentifier("1.2.410.200004.1.7");
  DERObjectIdentifier pbeWithSHA1AndNEAT_CBC = new DERObjectIdentifier("1.2.410.200004.1.16");
  DERObjectIdentifier ariaCBC = new DERObjectIdentifier("1.2.410.200004.1.38");
  DERObjectIdentifier pbeWithSHA1AndARIA_CBC = new DERObjectIdentifier("1.2.410.200004.1.39");
  DERObjectIdentifier dream_aria128_cbc = new DERObjectIdentifier("1.2.410.200004.1.100.1");
  DERObjectIdentifier dream_pbeWithSHA1AndARIA_CBC = new DERObjectIdentifier("1.2.410.200004.1.100.2");
  /**
   * Eight related entries, numbered 1 to 8 under 1.2.410.200004.1.101.
   */
  DERObjectIdentifier nfcObjectBasedEncryption = new DERObjectIdentifier("1.2.410.200004.1.101.1");
  DERObjectIdentifier fingerprintBasedEncryption = new DERObjectIdentifier("1.2.410.200004.1.101.2");
  DERObjectIdentifier faceprintBasedEncryption = new DERObjectIdentifier("1.2.410.200004.1.101.3");
  DERObjectIdentifier voiceprintBasedEncryption = new DERObjectIdentifier("1.2.410.200004.1.101.4");
  DERObjectIdentifier eyeprintBasedEncryption = new DERObjectIdentifier("1.2.410.200004.1.101.5");
  DERObjectIdentifier irisprintBasedEncryption = new DERObjectIdentifier("1.2.410.200004.1.101.6");
  DERObjectIdentifier handprintBasedEncryption = new DERObjectIdentifier("1.2.410.200004.1.101.7");
  DERObjectIdentifier actofsigningBasedEncryption = new DERObjectIdentifier("1.2.410.200004.1.101.8");
}
