/*
 * Declares shared object identifier constants for X.509 certificates, CRLs, OCSP and name
 * attributes as interface fields, which Java makes implicitly public, static and final. Each one
 * is therefore built once, when the interface is initialized, and then shared by every class that
 * implements or references it. Most constants come from literal dotted strings, but a few are
 * derived by appending an arc to another constant, so their base must be declared earlier in the
 * file. Code such as CertBag compares parsed identifiers against these constants with equals.
 */
package com.soltato.jcaos.asn1.oid;

import com.soltato.jcaos.asn1.DERObjectIdentifier;

/**
 * (ITU-T X.509) certificate 관련 OID 정의
 */
public interface X509ObjectIdentifiers extends BaseObjectIdentifiers
{
  /**
   * Kept as a plain String rather than an identifier object, so the three hold instruction
   * constants below can be formed by string concatenation.
   */
  String holdInstruction = "2.2.840.10040.2";
  /**
   * Policy qualifier identifiers under the PKIX arc 1.3.6.1.5.5.7.2.
   */
  DERObjectIdentifier id_qt_cps = new DERObjectIdentifier("1.3.6.1.5.5.7.2.1");
  DERObjectIdentifier id_qt_unotice = new DERObjectIdentifier("1.3.6.1.5.5.7.2.2");
  /**
   * Access method identifiers under 1.3.6.1.5.5.7.48. id_ad_ocsp also serves as the base of the
   * OCSP constants at the end of the file.
   */
  DERObjectIdentifier id_ad_ocsp = new DERObjectIdentifier("1.3.6.1.5.5.7.48.1");
  DERObjectIdentifier id_ad_caIssuers = new DERObjectIdentifier("1.3.6.1.5.5.7.48.2");
  DERObjectIdentifier id_ad_timeStamping = new DERObjectIdentifier("1.3.6.1.5.5.7.48.3");
  DERObjectIdentifier id_ad_caRepository = new DERObjectIdentifier("1.3.6.1.5.5.7.48.5");
  /**
   * The certificate and CRL extension identifiers that follow all sit under the 2.5.29 arc.
   */
  DERObjectIdentifier id_ce_authorityKeyIdentifier =
      new DERObjectIdentifier("2.5.29.35");
  DERObjectIdentifier id_ce_subjectKeyIdentifier =
      new DERObjectIdentifier("2.5.29.14");
  DERObjectIdentifier id_ce_keyUsage = new DERObjectIdentifier("2.5.29.15");
  DERObjectIdentifier id_ce_privateKeyUsagePeriod =
      new DERObjectIdentifier("2.5.29.16");
  DERObjectIdentifier id_ce_certificatePolicies =
      new DERObjectIdentifier("2.5.29.32");
  /**
   * Concatenating an identifier object with a String calls its toString, so this constant becomes
   * 2.5.29.32.0 only if that method yields the dotted form. The same holds for anyExtendedKeyUsage
   * below.
   */
  DERObjectIdentifier anyPolicy = new DERObjectIdentifier(id_ce_certificatePolicies + ".0");
  DERObjectIdentifier id_ce_policyMappings =
      new DERObjectIdentifier("2.5.29.33");
  DERObjectIdentifier id_ce_subjectAltName =
      new DERObjectIdentifier("2.5.29.17");
  DERObjectIdentifier id_ce_issuerAltName = new DERObjectIdentifier("2.5.29.18");
  DERObjectIdentifier id_ce_subjectDirectoryAttributes =
      new DERObjectIdentifier("2.5.29.9");
  DERObjectIdentifier id_ce_basicConstraints =
      new DERObjectIdentifier("2.5.29.19");
  DERObjectIdentifier id_ce_nameConstraints = new DERObjectIdentifier("2.5.29.30");
  DERObjectIdentifier id_ce_policyConstraints =
      new DERObjectIdentifier("2.5.29.36");
  DERObjectIdentifier id_ce_cRLDistributionPoints =
      new DERObjectIdentifier("2.5.29.31");
  DERObjectIdentifier id_ce_extKeyUsage = new DERObjectIdentifier("2.5.29.37");
  DERObjectIdentifier anyExtendedKeyUsage =
      new DERObjectIdentifier(id_ce_extKeyUsage + ".0");
  DERObjectIdentifier id_ce_inhibitAnyPolicy =
      new DERObjectIdentifier("2.5.29.54");
  DERObjectIdentifier id_ce_freshestCRL = new DERObjectIdentifier("2.5.29.46");
  DERObjectIdentifier id_ce_cRLNumber = new DERObjectIdentifier("2.5.29.20");
  DERObjectIdentifier id_ce_issuingDistributionPoint =
      new DERObjectIdentifier("2.5.29.28");
  DERObjectIdentifier id_ce_deltaCRLIndicator = new DERObjectIdentifier("2.5.29.27");
  DERObjectIdentifier id_ce_cRLReasons = new DERObjectIdentifier("2.5.29.21");
  DERObjectIdentifier id_ce_certificateIssuer =
      new DERObjectIdentifier("2.5.29.29");
  DERObjectIdentifier id_ce_holdInstructionCode =
      new DERObjectIdentifier("2.5.29.23");
  DERObjectIdentifier id_ce_invalidityDate = new DERObjectIdentifier("2.5.29.24");
  /**
   * Private extension identifiers under the PKIX arc 1.3.6.1.5.5.7.1.
   */
  DERObjectIdentifier id_pe_authorityInfoAccess =
      new DERObjectIdentifier("1.3.6.1.5.5.7.1.1");
  DERObjectIdentifier id_pe_subjectInfoAccess =
      new DERObjectIdentifier("1.3.6.1.5.5.7.1.11");
  DERObjectIdentifier id_kisa_HSM = new DERObjectIdentifier("1.2.410.200004.10.1.2");
  /**
   * Built from the holdInstruction string, giving that value followed by ".1". The next two
   * constants append ".2" and ".3" in the same way.
   */
  DERObjectIdentifier id_holdinstruction_none = new DERObjectIdentifier(
      holdInstruction + ".1");
  DERObjectIdentifier id_holdinstruction_callissuer = new DERObjectIdentifier(
      holdInstruction + ".2");
  DERObjectIdentifier id_holdinstruction_reject = new DERObjectIdentifier(
      holdInstruction + ".3");
  /**
   * Extended key usage purpose identifiers under 1.3.6.1.5.5.7.3.
   */
  DERObjectIdentifier id_kp_serverAuth = new DERObjectIdentifier("1.3.6.1.5.5.7.3.1");
  DERObjectIdentifier id_kp_clientAuth = new DERObjectIdentifier("1.3.6.1.5.5.7.3.2");
  DERObjectIdentifier id_kp_codeSigning = new DERObjectIdentifier("1.3.6.1.5.5.7.3.3");
  DERObjectIdentifier id_kp_emailProtection =
      new DERObjectIdentifier("1.3.6.1.5.5.7.3.4");
  DERObjectIdentifier id_kp_timeStamping = new DERObjectIdentifier("1.3.6.1.5.5.7.3.8");
  DERObjectIdentifier id_kp_OCSPSigning = new DERObjectIdentifier("1.3.6.1.5.5.7.3.9");
  /**
   * Directory attribute types used in distinguished names. Those from commonName to pseudonym sit
   * under the 2.5.4 arc.
   */
  DERObjectIdentifier commonName = new DERObjectIdentifier("2.5.4.3");
  DERObjectIdentifier surName = new DERObjectIdentifier("2.5.4.4");
  DERObjectIdentifier serialNumber = new DERObjectIdentifier("2.5.4.5");
  DERObjectIdentifier countryName = new DERObjectIdentifier("2.5.4.6");
  DERObjectIdentifier localityName = new DERObjectIdentifier("2.5.4.7");
  DERObjectIdentifier stateOrProvinceName = new DERObjectIdentifier("2.5.4.8");
  DERObjectIdentifier streetAddress = new DERObjectIdentifier("2.5.4.9");
  DERObjectIdentifier organizationName = new DERObjectIdentifier("2.5.4.10");
  DERObjectIdentifier organizationalUnitName = new DERObjectIdentifier("2.5.4.11");
  DERObjectIdentifier title = new DERObjectIdentifier("2.5.4.12");
  DERObjectIdentifier businessCategory = new DERObjectIdentifier("2.5.4.15");
  DERObjectIdentifier postalCode = new DERObjectIdentifier("2.5.4.17");
  DERObjectIdentifier givenName = new DERObjectIdentifier("2.5.4.42");
  DERObjectIdentifier initials = new DERObjectIdentifier("2.5.4.43");
  DERObjectIdentifier generationQualifier = new DERObjectIdentifier("2.5.4.44");
  DERObjectIdentifier uniqueIdentifier = new DERObjectIdentifier("2.5.4.45");
  DERObjectIdentifier dnQualifier = new DERObjectIdentifier("2.5.4.46");
  DERObjectIdentifier pseudonym = new DERObjectIdentifier("2.5.4.65");
  /**
   * The remaining name attributes come from other arcs, so they cannot be derived from the 2.5.4
   * prefix.
   */
  DERObjectIdentifier domainComponent =
      new DERObjectIdentifier("0.9.2342.19200300.100.1.25");
  DERObjectIdentifier emailAddress =
      new DERObjectIdentifier("1.2.840.113549.1.9.1");
  DERObjectIdentifier rfc822MailBox =
      new DERObjectIdentifier("0.9.2342.19200300.100.1.3");
  DERObjectIdentifier jurisdictionOfIncorporationLocalityName =
      new DERObjectIdentifier("1.3.6.1.4.1.311.60.2.1.1");
  DERObjectIdentifier jurisdictionOfIncorporationStateOrProvinceName =
      new DERObjectIdentifier("1.3.6.1.4.1.311.60.2.1.2");
  DERObjectIdentifier jurisdictionOfIncorporationCountryName =
      new DERObjectIdentifier("1.3.6.1.4.1.311.60.2.1.3");
  /**
   * Takes the string form of id_ad_ocsp through getId, so it must stay after that constant. Java
   * rejects a forward reference by simple name inside a field initializer.
   */
  String id_pkix_ocsp = id_ad_ocsp.getId();
  /**
   * Each OCSP constant below appends one arc to id_pkix_ocsp. If getId returns the dotted text
   * given to the constructor, this one is 1.3.6.1.5.5.7.48.1.1 and the last is
   * 1.3.6.1.5.5.7.48.1.7.
   */
  DERObjectIdentifier id_pkix_ocsp_basic = new DERObjectIdentifier(id_pkix_ocsp + ".1");
  DERObjectIdentifier id_pkix_ocsp_nonce = new DERObjectIdentifier(id_pkix_ocsp + ".2");
  DERObjectIdentifier id_pkix_ocsp_crl = new DERObjectIdentifier(id_pkix_ocsp + ".3");
  DERObjectIdentifier id_pkix_ocsp_response =
      new DERObjectIdentifier(id_pkix_ocsp + ".4");
  DERObjectIdentifier id_pkix_ocsp_nocheck =
      new DERObjectIdentifier(id_pkix_ocsp + ".5");
  DERObjectIdentifier id_pkix_ocsp_archive_cutoff =
      new DERObjectIdentifier(id_pkix_ocsp + ".6");
  DERObjectIdentifier id_pkix_ocsp_service_locator =
      new DERObjectIdentifier(id_pkix_ocsp + ".7");
  /**
   * The two literals are joined at compile time into the single string 1.2.840.113549.1.9.16.1.4.
   */
  DERObjectIdentifier id_ct_TSTInfo = new DERObjectIdentifier("1.2.840.113549" + ".1.9.16.1.4");
}
