package com.lordara.provider.crypto.dsa;

import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.PublicKeyInfo;
import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;

/**
 * DSA Public key class.
 */
public final class DSAPublicKeyImpl implements DSAPublicKey {

  /**
   * params
   */
  public DSAParameterSpec params;

  /**
   * y Value
   */
  public BigInteger yValue;

  /**
   * Encoded key information.
   */
  public PublicKeyInfo keyInfo;

  /**
   * Whether the encoded form has to be rebuilt.
   */
  public boolean modified = false;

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
      cs[j] = (char) (cs[j] ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 3 ? '\u006c' : '3' : '\u000e' : '<'));
    }
    loadData[0] = new String(cs).intern();
    char[] cs1 = "".toCharArray();
    for (int j1 = 0; j1 < cs1.length; j1++) {
      cs1[j1] = (char) (cs1[j1] ^ (j1 % 5 != 0 ? j1 % 5 != 1 ? j1 % 5 != 3 ? '\u006c' : '3' : '\u000e' : '<'));
    }
    loadData[1] = new String(cs1).intern();
    char[] cs2 = "".toCharArray();
    for (int j2 = 0; j2 < cs2.length; j2++) {
      cs2[j2] = (char) (cs2[j2] ^ (j2 % 5 != 0 ? j2 % 5 != 1 ? j2 % 5 != 3 ? '\u006c' : '3' : '\u000e' : '<'));
    }
    loadData[2] = new String(cs2).intern();
    char[] cs3 = "".toCharArray();
    for (int j3 = 0; j3 < cs3.length; j3++) {
      cs3[j3] = (char) (cs3[j3] ^ (j3 % 5 != 0 ? j3 % 5 != 1 ? j3 % 5 != 3 ? '\u006c' : '3' : '\u000e' : '<'));
    }
    loadData[3] = new String(cs3).intern();
    char[] cs4 = "".toCharArray();
    for (int j4 = 0; j4 < cs4.length; j4++) {
      cs4[j4] = (char) (cs4[j4] ^ (j4 % 5 != 0 ? j4 % 5 != 1 ? j4 % 5 != 3 ? '\u006c' : '3' : '\u000e' : '<'));
    }
    loadData[4] = new String(cs4).intern();
    strings = loadData;
  } // end of static {...}

  /**
   * Constructor.
   */
  public DSAPublicKeyImpl() {
    keyInfo = new PublicKeyInfo();
  }

  /**
   * Constructor.
   *
   * @param y public value of this instance
   * @param p a prime number
   * @param q a prime number (sub group)
   * @param g a generator
   */
  public DSAPublicKeyImpl(BigInteger y, BigInteger p, BigInteger q, BigInteger g)
          throws InvalidKeyException {
    yValue = y;
    params = new DSAParameterSpec(p, q, g);
    keyInfo = new PublicKeyInfo();
    modified = true;
  } // end of DSAPublicKeyImpl(BigInteger, BigInteger, BigInteger,
  // BigInteger)

  /**
   * Constructor.
   *
   * @param encoded an encoded public key info
   */
  public DSAPublicKeyImpl(byte[] encoded) throws InvalidKeyException {
    try {
      keyInfo = new PublicKeyInfo(encoded);
      if (!keyInfo.getAlg().equals(strings[2]))
        throw new InvalidKeyException(strings[1]);
      AlgorithmParameters algp = AlgorithmParameters.getInstance(strings[3], LordaraProvider.NAME);
      algp.init(keyInfo.getAlgParameter());
      Class cachedClass1 =
              cachedClass != null ? cachedClass : (cachedClass = loadClass(strings[0]));
      params =
              (DSAParameterSpec) algp.getParameterSpec(cachedClass1);
      DERDecoder keyDecoder = new DERDecoder(keyInfo.getPublicKeyAsByteArray());
      yValue = keyDecoder.decodeInteger();
      modified = true;
    } catch (Exception e) {
      throw new InvalidKeyException(e.toString());
    } // end of try-catch
  } // end of DSAPublicKeyImpl(byte[])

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
    if (!(val instanceof DSAPublicKey)) {
      return false;
    } // end of if
    DSAPublicKey key = (DSAPublicKey) val;
    DSAParams keyParams = key.getParams();
    if (!params.getP().equals(keyParams.getP())) {
      return false;
    } // end of if
    if (!params.getG().equals(keyParams.getG())) {
      return false;
    } // end of if
    if (!params.getQ().equals(keyParams.getQ())) {
      return false;
    } // end of if
    return yValue.equals(key.getY());
  } // end of equals(Object)

  /**
   * Returns the algorithm name of this key.
   */
  public String getAlgorithm() {
    return strings[3];
  } // end of getAlgorithm()

  /**
   * Returns the encoded key.
   */
  public byte[] getEncoded() {
    try {
      if (!modified) {
        return keyInfo.getEncoded();
      } // end of if
      AlgorithmParameters algp = AlgorithmParameters.getInstance(strings[3], LordaraProvider.NAME);
      algp.init(params);
      keyInfo.setAlgName(strings[2]);
      keyInfo.setAlgParameter(algp.getEncoded());
      DEREncoder keyValueEnc = new DEREncoder();
      keyValueEnc.encodeInteger(yValue);
      byte[] keyValue = keyValueEnc.toByteArray();
      keyInfo.setPublicKey(keyValue);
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
   * Returns the prime p, prime q, and the generator g.
   */
  public DSAParams getParams() {
    return params;
  } // end of getParams()

  /**
   * Returns the y value of this instance.
   */
  public BigInteger getY() {
    return yValue;
  } // end of getY()

  /**
   * Returns Hash code for this instance.
   */
  public int hashCode() {
    return yValue == null ? 0 : yValue.hashCode();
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
} // end of class DSAPublicKeyImpl
