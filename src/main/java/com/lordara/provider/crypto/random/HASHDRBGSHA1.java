/*
 * Fixes the name HashDRBG is built with: the no-argument constructor passes algorithmName, which
 * the static block sets once during class initialisation, before any constructor can run.
 */
package com.lordara.provider.crypto.random;

public class HASHDRBGSHA1 extends HashDRBG {
    public HASHDRBGSHA1() {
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
                int key = '\'';
                // The key cycles with position modulo 5: remainders 0 to 3 take a switch case and
                // remainder 4 keeps the default, so index 7 (7 % 5 = 2) uses 'S'.
                switch (i % 5) {
                    case 0:
                        key = '\013';
                        break;
                    case 1:
                        key = '\016';
                        break;
                    case 2:
                        key = 'S';
                        break;
                    case 3:
                        key = 'l';
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (len > i);
        }
        algorithmName = new String(chars).intern();
    }
}
