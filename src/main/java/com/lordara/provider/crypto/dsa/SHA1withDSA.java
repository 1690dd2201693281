package com.lordara.provider.crypto.dsa;

import java.security.NoSuchAlgorithmException;

/**
 * SHA1withDSA signature algorithm implementation.
 */
public class SHA1withDSA extends DSA {

  /**
   * Decoded algorithm string.
   */
  public static final String strings;

  static {
    // Decodes the obfuscated string.
    char[] cs = "".toCharArray();
    for (int j = 0; j < cs.length; j++) {
      cs[j] = (char) (cs[j] ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? '\u001c' : '!' : '\u001b' : 'D' : '\u0017'));
    }
    strings = new String(cs).intern();
  } // end of static {...}

  /**
   * Constructor.
   */
  public SHA1withDSA() throws NoSuchAlgorithmException {
    super(strings);
  } // end of SHA1withDSA()
} // end of class SHA1withDSA
