package com.lordara.provider.crypto.dsa;

import java.security.NoSuchAlgorithmException;

/**
 * MD5withDSA signature algorithm implementation.
 */
public class MD5withDSA extends DSA {

  /**
   * Decoded algorithm string.
   */
  public static final String strings;

  static {
    // Decodes the obfuscated string.
    char[] cs = "".toCharArray();
    for (int j = 0; j < cs.length; j++) {
      cs[j] = (char) (cs[j] ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? '\u001f' : '?' : 'u' : '\u001e' : ')'));
    }
    strings = new String(cs).intern();
  } // end of static {...}

  /**
   * Constructor.
   */
  public MD5withDSA() throws NoSuchAlgorithmException {
    super(strings);
  } // end of MD5withDSA()
} // end of class MD5withDSA
