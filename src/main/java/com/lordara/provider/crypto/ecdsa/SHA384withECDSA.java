package com.lordara.provider.crypto.ecdsa;

import java.security.NoSuchAlgorithmException;

public class SHA384withECDSA extends ECDSA {
    public static final String NAME;
    
    static {
        // Decode the stored string with a rotating XOR key
        final char[] charArray = "'ys\u0003#@".toCharArray();
        final int length = charArray.length;
        int n = 0;
        if (length <= 1 || length > n) {
            do {
                int n2 = n;
                while (true) {
                    final char ch = charArray[n2];
                    final int keyIndex = n % 5;
                    charArray[n2] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 27 : 48 : 50 : 49 : 116));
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
    
    public SHA384withECDSA() throws NoSuchAlgorithmException {
        super(SHA384withECDSA.NAME);
    }
}
