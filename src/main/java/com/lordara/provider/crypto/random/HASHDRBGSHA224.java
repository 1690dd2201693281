/*
 * Ties HashDRBG to a single algorithm name, which the static block computes and interns during
 * class initialisation, so it is ready before the constructor hands it to the superclass.
 */
package com.lordara.provider.crypto.random;

public class HASHDRBGSHA224 extends HashDRBG {
    public HASHDRBGSHA224() {
        super(algorithmName);
    }


    public static final java.lang.String algorithmName;


    // Decodes the obfuscated algorithm name.
    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        int i = 0;
        if (len <= 1 || len > i) {
            do {
                int key = '+';
                // Characters are XORed with a key chosen by index modulo 5; remainder 4 matches no
                // case and keeps the default, so index 9 uses '+'.
                switch (i % 5) {
                    case 0:
                        key = '&';
                        break;
                    case 1:
                        key = 'o';
                        break;
                    case 2:
                        key = 'B';
                        break;
                    case 3:
                        key = '4';
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (len > i);
        }
        algorithmName = new String(chars).intern();
    }
}
