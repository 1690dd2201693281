/*
 * Creates a HashDRBG under a fixed name. The name is built once by the static block at class
 * initialisation and interned, so every instance passes the same String to the superclass
 * constructor.
 */
package com.lordara.provider.crypto.random;

public class HASHDRBGSHA256 extends HashDRBG {
    public HASHDRBGSHA256() {
        super(algorithmName);
    }

    public final static java.lang.String algorithmName;

    // Decodes the obfuscated algorithm name.
    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        int i = 0;
        if (len <= 1 || len > i) {
            do {
                int key = '*';
                // The per-character key repeats every 5 positions: cases cover remainders 0 to 3,
                // and remainder 4 falls through to the default, so index 4 uses '*'.
                switch (i % 5) {
                    case 0:
                        key = '\006';
                        break;
                    case 1:
                        key = '0';
                        break;
                    case 2:
                        key = '\002';
                        break;
                    case 3:
                        key = 'e';
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (len > i);
        }
        algorithmName = new String(chars).intern();
    }
}
