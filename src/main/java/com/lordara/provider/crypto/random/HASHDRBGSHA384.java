/*
 * Subclasses HashDRBG so that each new instance is created with algorithmName, a constant the
 * static block computes once during class initialisation, before any constructor runs.
 */
package com.lordara.provider.crypto.random;

public class HASHDRBGSHA384 extends HashDRBG {
    public HASHDRBGSHA384() {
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
                int key = '~';
                // Selects the XOR key from the index modulo 5, with remainder 4 keeping the
                // initial value; for example, index 6 gives remainder 1 and uses '\001'.
                switch (i % 5) {
                    case 0:
                        key = '.';
                        break;
                    case 1:
                        key = '\001';
                        break;
                    case 2:
                        key = '7';
                        break;
                    case 3:
                        key = '*';
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (len > i);
        }
        algorithmName = new String(chars).intern();
    }
}
