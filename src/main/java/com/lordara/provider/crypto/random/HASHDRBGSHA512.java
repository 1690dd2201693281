/*
 * Each instance is a HashDRBG named by algorithmName. The static block derives that name once
 * during class initialisation and interns it before the no-argument constructor can use it.
 */
package com.lordara.provider.crypto.random;

public class HASHDRBGSHA512 extends HashDRBG {
    public HASHDRBGSHA512() {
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
                int key = 'g';
                // The key depends on the index modulo 5, and remainder 4 keeps the default 'g';
                // index 8 gives remainder 3 and so uses 'd'.
                switch (i % 5) {
                    case 0:
                        key = '\034';
                        break;
                    case 1:
                        key = 'E';
                        break;
                    case 2:
                        key = ';';
                        break;
                    case 3:
                        key = 'd';
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (len > i);
        }
        algorithmName = new String(chars).intern();
    }
}
