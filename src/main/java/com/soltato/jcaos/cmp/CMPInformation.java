package com.soltato.jcaos.cmp;

import com.soltato.jcaos.exception.AlgorithmException;
import com.soltato.jcaos.exception.UseOrderException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X509CertPath;
import com.soltato.jcaos.x509.X509Certificate;

/**
 * Holds the request options, credentials and returned keys and certificates for one CMP exchange.
 * Private keys are kept here as PKCS#8 objects and dropped in finalize.
 */
public class CMPInformation
{
  public static int CA_KTNET = 1;
  public static int CA_YES_SIGN = 2;
  public static int CA_CROSS_CERT = 3;
  public static int CA_SIGN_GATE = 4;
  public static int CA_KOSCOM = 5;
  public static int CA_LORDARA = 6;

  public static int ReasonFlags_keyCompromise = 0x01;
  public static int ReasonFlags_cACompromise = 0x02;
  public static int ReasonFlags_affiliationChanged = 0x03;
  public static int ReasonFlags_superseded = 0x04;
  public static int ReasonFlags_cessationOfOperation = 0x05;
  public static int ReasonFlags_certificateHold = 0x06;
  public static int ReasonFlags_privilegeWithdrawn = 0x07;
  public static int ReasonFlags_aACompromise = 0x08;

  protected byte[] refNumber;
  protected byte[] authCode;

  /* request parameters */
  protected String signKeyPairAlg;
  protected String signKeyLen;
  protected int signKeyBits;
  protected String kmKeyPairAlgName;
  protected int kmKeyBits;
  protected X509Certificate signCert;
  protected PKCS8PrivateKeyInfo signPriKey;
  protected X509CertPath caPubs;
  protected String vid;
  private X509Certificate kmCert;
  protected X509Certificate pendingCert;

  protected String genCertType;
  // "sign" : generate signature certificate only.
  // "km" : generate KM certificate only.
  // "both" : generate both signature and KM certificate.
  private String hashAlg;

  protected X509Certificate kmCertWithKey;
  protected PKCS8PrivateKeyInfo kmPriKey;

  protected int revocationReason;

  /* response parameters */
  protected X509Certificate newSignCert;
  protected PKCS8PrivateKeyInfo newSignPriKey;
  protected X509Certificate newKmCert;
  protected PKCS8PrivateKeyInfo newKmPriKey;
  protected byte[] sessionBytes;
  protected byte[] extraData;
  protected byte[] encodedData;

  /* options */
  protected boolean vid2KmCert;
  protected int caType; // one of the CA_ constants, or 0
  protected boolean keyPairByHsm;
  protected boolean kmKeyFromCa;
  protected boolean keyPairUpdated;
  protected boolean kmKeyBackup;
  protected boolean validity;

  /**
   * default constructor, with CA type 0.
   */
  public CMPInformation()
  {
    this(0);
  }

  /**
   * set the hash algorithm from the signature algorithm of the X.509
   * certificate, unless a hash algorithm is already set.
   * 
   * @param cert
   *          an X.509 certificate
   * @throws AlgorithmException
   */
  public void setHashAlgFromCert(X509Certificate cert)
      throws AlgorithmException
  {
    if (hashAlg != null) {
      return;
    }

    // The hash name is the part before "WITH", e.g. "SHA256withRSA" gives "SHA256". A name without
    // "WITH" makes indexOf return -1 and substring throws.
    String algName = cert.getSigAlgName().toUpperCase();
    int pos = algName.indexOf("WITH");
    String in = algName.substring(0, pos);
    // Only SHA1 or SHA256 are accepted here; any other prefix, such as "MD5", raises
    // AlgorithmException.
    setHashAlg(in);
  }

  public void setRefNumandAuthCode(String refNum, String authcode)
  {
    // Uses the platform default charset, so non-ASCII input can encode differently between
    // machines.
    refNumber = refNum.getBytes();
    authCode = authcode.getBytes();
  }

  /**
   * Constructor of CMPInformation
   * 
   * @param caType
   *          the number of CA
   * @see CMPInformation#CA_KTNET
   * @see CMPInformation#CA_SIGN_GATE
   * @see CMPInformation#CA_LORDARA
   * @see CMPInformation#CA_KOSCOM
   * @see CMPInformation#CA_YES_SIGN
   */
  public CMPInformation(int caType)
  {
    this.caType = caType;
    keyPairByHsm = false;
    kmKeyFromCa = false;
    keyPairUpdated = false;
    kmKeyBackup = false;
    validity = false;
    vid2KmCert = false;

    // A caType outside the CA_ constants and not 0 leaves vid and genCertType null, so
    // generateSignKeyPair and generateKmKeyPair then throw NullPointerException.
    if (caType == 0) {
      vid = "1234567890";
    }
    else if (caType == CA_SIGN_GATE) {
      vid = "1234561234563";
    }
    else if (caType == CA_YES_SIGN || caType == CA_LORDARA) {
      vid = "1234561234567";
    }
    else if (caType == CA_KOSCOM) {
      vid = "1111112222222";
    }
    else if (caType == CA_CROSS_CERT) {
      vid = "CROSS_CERT";
    }

    // CA type 0 and CA_KTNET set no genCertType here; it must come from parseOptions or setGenCert
    // before the generate checks are called.
    if (caType == CA_CROSS_CERT || caType == CA_SIGN_GATE) {
      genCertType = "both";
      signKeyPairAlg = "RSA";
    }
    else if (caType == CA_YES_SIGN || caType == CA_KOSCOM ||
        caType == CA_LORDARA) {
      genCertType = "sign";
      signKeyPairAlg = "RSA";
    }

    hashAlg = null;
  }

  /**
   * parse options given as "key=value$" entries.
   */
  public void parseOptions(String options)
  {
    // Only entries ending in '$' are read; text after the last '$' is ignored. An entry without
    // '=' makes indexOf return -1 and substring throws.
    int bp = 0, er = options.indexOf('$', bp);

    while (er != -1) {
      String entry = options.substring(bp, er);

      // bp is reused as the '=' position within the entry and is reset to the next entry start at
      // the end of the loop.
      bp = entry.indexOf('=');
      String key = entry.substring(0, bp);
      String value = entry.substring(bp + 1, entry.length());

      if (key.equals("gen_cert") || key.equals("post_method")) {
        genCertType = value;
      }
      else if (key.equals("alg_name")) {
        signKeyPairAlg = value.toUpperCase();
      }
      else if (key.equals("km_alg_name")) {
        kmKeyPairAlgName = value.toUpperCase();
      }
      else if (key.equals("alg_info") || key.equals("key_size")) {
        try {
          // A non-numeric size is kept as the string signKeyLen, and signKeyBits keeps its
          // previous value.
          signKeyBits = new Integer(value).intValue();
        }
        catch (NumberFormatException e) {
          signKeyLen = value;
        }
      }
      else if (key.equals("km_alg_info") || key.equals("key_size")) {
        kmKeyBits = new Integer(value).intValue();
      }
      else if (key.equals("signature_algorithm")) {
        String ha = value.toLowerCase();
        // Only a value containing "sha256" changes hashAlg; any other value leaves it as it was.
        if (ha.indexOf("sha256") != -1) {
          hashAlg = "SHA256";
        }
      }
      else if (key.equals("km_key_gen")) {
        kmKeyFromCa = (value.equals("ca")) ? true : false;

        // For CA_YES_SIGN any km_key_gen entry switches the request to both certificates, whether
        // the value is "ca" or not.
        if (caType == CA_YES_SIGN) {
          genCertType = "both";
        }
      }
      else if (key.equals("km_key_backup")) {
        // Every value except "user" turns backup on.
        kmKeyBackup = (value.equals("user")) ? false : true;
      }
      else if (key.equals("ssn")) {
        vid = value;
      }

      bp = er + 1;
      er = options.indexOf('$', bp);
    }
  }

  public void setRefNumandAuthCode(byte[] refNum, byte[] authcode)
  {
    refNumber = refNum;
    authCode = authcode;
  }

  /**
   * this method is called when garbage collection occurs. so, you must not call
   * this method.
   */
  @Override
  public void finalize()
  {
    if (signPriKey != null) {
      signPriKey = null;
    }

    if (kmPriKey != null) {
      kmPriKey = null;
    }

    if (newSignPriKey != null) {
      newSignPriKey = null;
    }

    if (newKmPriKey != null) {
      newKmPriKey = null;
    }
  }

  public boolean generateKmKeyPair()
  {
    // A KM key pair is made locally only when the CA does not supply the KM key.
    return (genCertType.equals("both") || genCertType.equals("km"))
        && kmKeyFromCa == false;
  }

  public boolean generateSignKeyPair()
  {
    return genCertType.equals("both") || genCertType.equals("sign");
  }

  /**
   * when generating key pair or updating key pair, key pair is generated by
   * HSM.
   */
  public void generatedKeyPairByHSM()
  {
    keyPairByHsm = true;
  }

  public X509CertPath getCaPubs()
  {
    return caPubs;
  }

  public String getHashAlg()
  {
    // Unset means SHA1. setHashAlg("SHA1") leaves the field null, so the result is SHA1 either
    // way.
    return (hashAlg == null) ? "SHA1" : hashAlg;
  }

  /**
   * get KM(Key Management) certificate issued by CA
   * 
   * @return an X509 certificate
   */
  public X509Certificate getKmCert()
  {
    return kmCert;
  }

  public String getKmKeyPairAlg()
  {
    if (kmKeyPairAlgName != null && kmKeyPairAlgName.length() > 0) {
      return kmKeyPairAlgName;
    }
    return signKeyPairAlg;
  }

  public int getKmKeyPairBits()
  {
    // Zero or negative KM bits fall back to the signing key size.
    if (kmKeyBits > 0) {
      return kmKeyBits;
    }
    return signKeyBits;
  }

  public X509Certificate getNewKmCert()
  {
    return newKmCert;
  }

  public PKCS8PrivateKeyInfo getNewKmPriKey()
  {
    return newKmPriKey;
  }

  /**
   * get the new public key certificate for digital signature issued by CA.
   * 
   * @return an X509 certificate.
   */
  public X509Certificate getNewSignCert()
  {
    return newSignCert;
  }

  /**
   * get the new private key for digital signature issued by CA.
   * 
   * @return an PKCS#8 PrivateKeyInfo object
   * @see com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo
   */
  public PKCS8PrivateKeyInfo getNewSignPriKey()
  {
    return newSignPriKey;
  }

  public String getSignKeyPairAlg()
  {
    return signKeyPairAlg;
  }

  public int getSignKeyPairBits()
  {
    return signKeyBits;
  }

  public String getSignKeyPairLen()
  {
    return signKeyLen;
  }

  public void keepValidity(boolean valid) throws UseOrderException
  {
    // updateKeyPair(true) must be called before this method.
    if (keyPairUpdated == false) {
      throw new UseOrderException(
          "You must call updateKeyPair is true.");
    }
    validity = valid;
  }

  public void setGenCert(String type)
  {
    genCertType = type;
  }

  /**
   * reset the hash algorithm before certificate request.
   * 
   * @param name
   *          SHA1 | SHA256 are accepted.
   * @throws AlgorithmException
   */
  public void setHashAlg(String name) throws AlgorithmException
  {
    // Because setHashAlgFromCert returns early once hashAlg is set, the first certificate or
    // explicit choice wins over later certificates.
    if (name.toUpperCase().equals("SHA256")) {
      hashAlg = "SHA256";
    }
    else if (name.toUpperCase().equals("SHA1")) {
      hashAlg = null;
    }
    else {
      throw new AlgorithmException(
          "The hashAlg is not SHA1 or SHA256. (input value = "
              + name + ")");
    }
  }

  /**
   * set(or modify) the KM certificate. this method is used for Re-Certification
   * request.
   * 
   * @param kmCert
   *          KM certificate
   * @throws AlgorithmException
   */
  public void setKmCert(X509Certificate kmCert) throws AlgorithmException
  {
    this.kmCert = kmCert;
    // The field is set first, so kmCert keeps the new certificate even if the hash check then
    // throws.
    setHashAlgFromCert(kmCert);
  }

  /**
   * set KM certificate and private key. this method is used for Re-Key request.
   * 
   * @param cert
   * @param key
   */
  public void setKmCertAndKey(X509Certificate cert, PKCS8PrivateKeyInfo key)
  {
    kmCertWithKey = cert;
    kmPriKey = key;
  }

  public void setRevocationReason(int reason)
  {
    revocationReason = reason;
  }

  /**
   * set(or modify) the public key certificate for digital signature. this
   * method is used for Re-Certification request.
   * 
   * @param cert
   * @param key
   * @throws AlgorithmException
   */
  public void setSignCertAndKey(X509Certificate cert,
      PKCS8PrivateKeyInfo key) throws AlgorithmException
  {
    signCert = cert;
    signPriKey = key;

    setHashAlgFromCert(cert);
  }

  public void setVID2KmCert(boolean vid2cert)
  {
    vid2KmCert = vid2cert;
  }

  public void setVIDInfo(String vid, X509Certificate cert)
      throws AlgorithmException
  {
    this.vid = vid;
    setKmCert(cert);
  }

  /**
   * when updating key pair, key pair is generated.
   * 
   * @param updated
   *          true | false
   */
  public void updateKeyPair(boolean updated)
  {
    keyPairUpdated = updated;
  }
}
