/*
 * Implements an ANSI X9.17-style SecureRandomSpi over a triple-DES cipher. The constructor draws a
 * 24-byte key and initialises an encrypting cipher. processStage turns the clock and the 8-byte
 * seed state into one output block and advances the seed. The other engine methods build on
 * processStage, and all of them share the cipher, seed, data and temp arrays.
 */
package com.lordara.provider.crypto.random;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.DESedeKeySpec;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public class X9_17
        extends SecureRandomSpi {
    /**
     * Index 0 names the key factory algorithm, 1 the HashDRBG name, 2 the cipher transformation
     * and 3 the message used when no cipher exists.
     */
    public final static java.lang.String[] lookupStrings;

    public X9_17() {
        DESEDE_BLOCKSIZE = 8;
        seed = new byte[8];
        data = new byte[8];
        temp = new byte[8];
        // If HashDRBG fails for any reason, the key comes from a new SecureRandom instead.
        key = new byte[24];
        try {
            (new HashDRBG(lookupStrings[1])).nextBytes(key);
        } catch (Exception e) {
            (new SecureRandom()).nextBytes(key);
        }
        // Copies bytes 0-7 over bytes 16-23, so the third DES key equals the first.
        System.arraycopy(key, 0, key, 16, 8);
        try {
            cipher = Cipher.getInstance(lookupStrings[2], LordaraProvider.NAME);
            SecretKey secretkey = SecretKeyFactory.getInstance(lookupStrings[0], LordaraProvider.NAME).
                    generateSecret(new DESedeKeySpec(key));
            cipher.init(Cipher.ENCRYPT_MODE, (Key) secretkey, (SecureRandom) null);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public byte[] engineGenerateSeed(int numBytes) {
        // While HashDRBG.traceFlag is false, each loop runs until its break; when the flag is set,
        // each loop makes one pass.
        boolean flag = HashDRBG.traceFlag;
        byte[] bytes = new byte[numBytes];
        engineNextBytes(bytes);
        // XORs the output with the seed state repeating every 8 bytes; with 10 bytes, bytes 8 and
        // 9 take seed[0] and seed[1].
        int j = 0;
        do {
            if (j >= numBytes) {
                break;
            }
            bytes[j] ^= seed[j % 8];
            j++;
        } while (!flag);
        return bytes;
    }

    @Override
    public void engineNextBytes(byte[] bytes) {
        boolean flag = HashDRBG.traceFlag;
        // Full blocks are written straight into the output, and a shorter tail is generated into
        // temp, with only remaining bytes copied. For 20 bytes, the blocks go to offsets 0 and 8,
        // then 4 bytes from temp go to offset 16. An empty array generates nothing.
        int remaining = bytes.length;
        do {
            if (remaining <= 0) {
                break;
            }
            if (remaining >= 8) {
                processStage(bytes, bytes.length - remaining);
                remaining -= 8;
                if (!flag) {
                    continue;
                }
            }
            processStage(temp, 0);
            System.arraycopy(temp, 0, bytes, bytes.length - remaining, remaining);
            if (flag) {
                break;
            }
            remaining = 0;
        } while (!flag);
    }

    @Override
    public void engineSetSeed(byte[] bytes) {
        boolean flag = HashDRBG.traceFlag;
        // Zeroing first makes the call replace the seed state rather than mix into it.
        int i = 0;
        do {
            if (i >= seed.length) {
                break;
            }
            seed[i] = 0;
            i++;
        } while (!flag);
        // Folds the input into the seed by position, byte j into seed[j % 8]; an empty array
        // leaves the seed all zero.
        int j = 0;
        do {
            if (j >= bytes.length) {
                break;
            }
            seed[j % 8] ^= bytes[j];
            j++;
        } while (!flag);
    }

    /**
     * Needs offset + 8 <= bytes.length. It encrypts the timestamp, writes the encryption of that
     * XOR seed as output, and then sets seed to the encryption of output XOR encrypted timestamp.
     */
    public void processStage(byte bytes[], int offset) {
        boolean flag = HashDRBG.traceFlag;
        // Stores the millisecond clock in data, least significant byte first.
        long l = System.currentTimeMillis();
        data[0] = (byte) (int) (l & 255L);
        data[1] = (byte) (int) ((l & 65280L) >>> 8);
        data[2] = (byte) (int) ((l & 0xff0000L) >>> 16);
        data[3] = (byte) (int) ((l & 0xff000000L) >>> 24);
        data[4] = (byte) (int) ((l & 0xff00000000L) >>> 32);
        data[5] = (byte) (int) ((l & 0xff0000000000L) >>> 40);
        data[6] = (byte) (int) ((l & 0xff000000000000L) >>> 48);
        data[7] = (byte) (int) ((l & 0xff00000000000000L) >>> 56);
        try {
            if (cipher == null)
                throw new NullPointerException(lookupStrings[3]);
            // Encrypts in place, so data holds the encrypted timestamp used by both later steps.
            cipher.doFinal(data, 0, 8, data, 0);
            int j = 0;
            do {
                if (j >= 8) {
                    break;
                }
                temp[j] = (byte) (data[j] ^ seed[j]);
                j++;
            } while (!flag);
            int k = 0;
            cipher.doFinal(temp, 0, 8, bytes, offset);
            do {
                if (k >= 8) {
                    break;
                }
                temp[k] = (byte) (data[k] ^ bytes[k + offset]);
                k++;
            } while (!flag);
            // The next seed depends on this block's output, so the output must be written first.
            cipher.doFinal(temp, 0, 8, seed);
        } catch (BadPaddingException e) {
            throw new RuntimeException(e);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        } catch (ShortBufferException e) {
            throw new RuntimeException(e);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    public final int DESEDE_BLOCKSIZE;
    /**
     * Stays null if the constructor could not obtain it.
     */
    public Cipher cipher;
    public byte data[];
    public byte key[];
    /**
     * The 8-byte state that each processStage call advances.
     */
    public byte seed[];
    /**
     * Scratch block reused by processStage and engineNextBytes.
     */
    public byte temp[];

    // Decodes the obfuscated string constants.
    static {
        // Each of the four entries XORs its characters with a key chosen by position modulo 5;
        // position 6 (remainder 1) uses 'C'.
        String strings[] = new String[4];
        char chars[] = "".toCharArray();
        int len = chars.length;
        int i = 0;
        if (len <= 1 || len > i) {
            do {
                chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '8' : '\033' : '\n' : 'C' : '@'));
                i++;
            } while (len > i);
        }
        strings[0] = (new String(chars)).intern();
        char chars1[] = "".toCharArray();
        int len1 = chars1.length;
        int j = 0;
        if (len1 <= 1 || len1 > j) {
            do {
                chars1[j] = (char) (chars1[j] ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? '8' : '\033' : '\n' : 'C' : '@'));
                j++;
            } while (len1 > j);
        }
        strings[1] = (new String(chars1)).intern();
        char chars2[] = "".toCharArray();
        int len2 = chars2.length;
        int k = 0;
        if (len2 <= 1 || len2 > k) {
            do {
                chars2[k] = (char) (chars2[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '8' : '\033' : '\n' : 'C' : '@'));
                k++;
            } while (len2 > k);
        }
        strings[2] = (new String(chars2)).intern();
        char chars3[] = "".toCharArray();
        int len3 = chars3.length;
        int m = 0;
        if (len3 <= 1 || len3 > m) {
            do {
                chars3[m] = (char) (chars3[m] ^ (m % 5 != 0 ? m % 5 != 1 ? m % 5 != 2 ? m % 5 != 3 ? '8' : '\033' : '\n' : 'C' : '@'));
                m++;
            } while (len3 > m);
        }
        strings[3] = (new String(chars3)).intern();
        lookupStrings = strings;
    }
}
