/*
 * Defines a signature class that builds NAME from a stored character array at class load and
 * passes it to the ECDSA superclass, which supplies all the behavior.
 */
package com.lordara.provider.crypto.ecdsa;

import java.security.NoSuchAlgorithmException;

public class SHA256withECDSA extends ECDSA {
    public static final String NAME;
    
    static {
        // Decode the stored string with a rotating XOR key
        final char[] charArray = "\u0015T2#@p".toCharArray();
        final int length = charArray.length;
        int n = 0;
        // This is true for any non-empty array. The inner while exits after each character, so the
        // loop visits every index once.
        if (length <= 1 || length > n) {
            do {
                int n2 = n;
                while (true) {
                    final char ch = charArray[n2];
                    final int keyIndex = n % 5;
                    // The key is picked by the character's index mod 5.
                    charArray[n2] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 117 : 17 : 115 : 28 : 70));
                    ++n;
                    if (length != 0) {
                        break;
                    }
                    n2 = length;
                }
            } while (length > n);
        }
        NAME = new String(charArray).intern();
    }
    
    public SHA256withECDSA() throws NoSuchAlgorithmException {
        // Passes NAME up; a NoSuchAlgorithmException from the superclass constructor reaches the
        // caller.
        super(SHA256withECDSA.NAME);
    }
}
