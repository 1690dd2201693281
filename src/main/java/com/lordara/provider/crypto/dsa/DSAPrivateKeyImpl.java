package com.lordara.provider.crypto.dsa;

import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.pkcs.pkcs8.PrivateKeyInfo;
import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAParameterSpec;

/**
 * DSA Private Key class.
 */
public final class DSAPrivateKeyImpl implements DSAPrivateKey {

  /**
   * DSA parameters p, q and g.
   */
  public DSAParameterSpec params;

  /**
   * x value of the private key.
   */
  public BigInteger xValue;

  /**
   * Encoded key information.
   */
  public PrivateKeyInfo keyInfo = new PrivateKeyInfo();

  /**
   * Whether the encoded form has to be rebuilt.
   */
  public boolean modified = true;

  /**
   * Decoded string table of this class.
   */
  public static final String[] strings;

  /**
   * Cached class used to look up the parameter spec.
   */
  public static Class cachedClass = null;

  static {
    // Decodes the obfuscated string table.
    String[] loadData = new String[5];
    char[] cs = "".toCharArray();
    for (int j = 0; j < cs.length; j++) {
      cs[j] = (char) (cs[j] ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 'o' : 'P' : '\t' : 'C' : 'Z'));
    }
    loadData[0] = new String(cs).intern();
    char[] cs1 = "".toCharArray();
    for (int j1 = 0; j1 < cs1.length; j1++) {
      cs1[j1] = (char) (cs1[j1] ^ (j1 % 5 != 0 ? j1 % 5 != 1 ? j1 % 5 != 2 ? j1 % 5 != 3 ? 'o' : 'P' : '\t' : 'C' : 'Z'));
    }
    loadData[1] = new String(cs1).intern();
    char[] cs2 = "".toCharArray();
    for (int j2 = 0; j2 < cs2.length; j2++) {
      cs2[j2] = (char) (cs2[j2] ^ (j2 % 5 != 0 ? j2 % 5 != 1 ? j2 % 5 != 2 ? j2 % 5 != 3 ? 'o' : 'P' : '\t' : 'C' : 'Z'));
    }
    loadData[2] = new String(cs2).intern();
    char[] cs3 = "".toCharArray();
    for (int j3 = 0; j3 < cs3.length; j3++) {
      cs3[j3] = (char) (cs3[j3] ^ (j3 % 5 != 0 ? j3 % 5 != 1 ? j3 % 5 != 2 ? j3 % 5 != 3 ? 'o' : 'P' : '\t' : 'C' : 'Z'));
    }
    loadData[3] = new String(cs3).intern();
    char[] cs4 = "".toCharArray();
    for (int j4 = 0; j4 < cs4.length; j4++) {
      cs4[j4] = (char) (cs4[j4] ^ (j4 % 5 != 0 ? j4 % 5 != 1 ? j4 % 5 != 2 ? j4 % 5 != 3 ? 'o' : 'P' : '\t' : 'C' : 'Z'));
    }
    loadData[4] = new String(cs4).intern();
    strings = loadData;
  } // end of static {...}

  /**
   * Constructor.
   */
  public DSAPrivateKeyImpl() {
    ;
  }

  /**
   * Constructor.
   *
   * @param x a private value of this instance
   * @param p a prime p value
   * @param q a prime q sub group
   * @param g a generator value
   */
  public DSAPrivateKeyImpl(java.math.BigInteger x,
                    java.math.BigInteger p,
                    java.math.BigInteger q,
                    java.math.BigInteger g) throws InvalidKeyException {
    xValue = x;
    params = new DSAParameterSpec(p, q, g);
    modified = true;
  } // end of DSAPrivateKeyImpl(BigInteger, BigInteger, BigInteger,
  // BigInteger)

  /**
   * Constructor.
   *
   * @param encoded a PKCS#8 encoded key
   */
  public DSAPrivateKeyImpl(byte[] encoded) throws InvalidKeyException {
    try {
      keyInfo = new PrivateKeyInfo(encoded);
      if (!keyInfo.getAlgorithm().equals(strings[2]))
        throw new InvalidKeyException(strings[1]);
      AlgorithmParameters algp = AlgorithmParameters.getInstance(strings[3], LordaraProvider.NAME);
      algp.init(keyInfo.getParameters());
      Class cachedClass1 =
              cachedClass != null ? cachedClass : (cachedClass = loadClass(strings[0]));
      params =
              (DSAParameterSpec) algp.getParameterSpec(cachedClass1);

      DERDecoder keyDecoder = new DERDecoder(keyInfo.getPrivateKey());
      xValue = keyDecoder.decodeInteger();
      modified = true;
    } catch (Exception e) {
      throw new InvalidKeyException(e.toString());
    } // end of try-catch
  } // end of DSAPrivateKeyImpl(byte[])

  /**
   * Determines whether the key argument is equal to this key.
   *
   * @param val the key to compare
   * @return true if the key argument equals this key, otherwise false.
   */
  public boolean equals(Object val) {
    if (this == val) {
      return true;
    } // end of if
    if (!(val instanceof DSAPrivateKey)) {
      return false;
    } // end of if
    DSAPrivateKey keyValue = (DSAPrivateKey) val;
    DSAParams p = keyValue.getParams();
    if (!params.getP().equals(p.getP())) {
      return false;
    } // end of if
    if (!params.getG().equals(p.getG())) {
      return false;
    } // end of if
    if (!params.getQ().equals(p.getQ())) {
      return false;
    } // end of if
    return xValue.equals(keyValue.getX());
  } // end of equals(Object)

  /**
   * Returns the name of the algorithm associated with this key.
   */
  public String getAlgorithm() {
    return strings[3];
  } // end of getAlgorithm()

  /**
   * Returns the encoded form of this key.
   */
  public byte[] getEncoded() {
    try {
      if (!modified) {
        return keyInfo.getEncoded();
      } // end of if
      AlgorithmParameters algp = AlgorithmParameters.getInstance(strings[3], LordaraProvider.NAME);
      algp.init(params);
      keyInfo.setPrivateKeyAlgorithm(
              new AlgorithmID(strings[2],
                      algp.getEncoded()));
      DEREncoder keyValueEnc = new DEREncoder();
      keyValueEnc.encodeInteger(xValue);
      byte[] keyValue = keyValueEnc.toByteArray();
      keyInfo.setPrivateKey(keyValue);
      byte[] encoded = keyInfo.getEncoded();
      modified = false;
      return encoded;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  } // end of getEncoded()

  /**
   * Returns the format of this key.
   */
  public String getFormat() {
    return strings[4];
  } // end of getFormat()

  /**
   * Returns the prime p, sub-prime q, and the base g.
   *
   * @see java.security.interfaces.DSAParams
   */
  public DSAParams getParams() {
    return params;
  } // end of getParams()

  /**
   * Returns the X value.
   */
  public BigInteger getX() {
    return xValue;
  } // end of getX()

  /**
   * Returns a HashCode value for this instance.
   */
  public int hashCode() {
    return xValue == null ? 0 : xValue.hashCode();
  } // end of hashCode()

  /**
   * Loads the class with the given name.
   */
  public static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)
              new NoClassDefFoundError().initCause(e);
    }
  } // end of loadClass(String)
} // end of class DSAPrivateKeyImpl
