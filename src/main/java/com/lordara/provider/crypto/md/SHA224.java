/*
 * Computes a 28-byte digest by buffering input into 64-byte blocks, expanding each block into 64
 * schedule words and mixing them into eight state words. Bytes flow through _engineUpdate; each
 * full block reaches processBlock, which folds into state. _engineDigest pads the tail, appends
 * the bit length, compresses the last block, emits the first seven state words and resets. state,
 * words, buffer and count are shared across calls, so a digest must follow its updates on the same
 * instance.
 */
package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;

public class SHA224 extends MessageDigest {
    public static final String name;
    public static final int[] roundConstants;

    /**
     * Message schedule: 64 entries, because processBlock extends the 16 block words in place to
     * 64.
     */
    public int[] words;
    public int[] state;
    public byte[] buffer;
    /**
     * Total bytes absorbed; the low six bits give the write position in buffer.
     */
    public int count;

    static {
        // decode the obfuscated algorithm name with a repeating five-value XOR key
        char[] cipherText = "N\t\u001fP0/u".toCharArray();
        for (int i = 0; i < cipherText.length; i++) {
            int k = i % 5;
            cipherText[i] = (char) (cipherText[i] ^ (k == 0 ? 29 : k == 1 ? 65 : k == 2 ? 94 : k == 3 ? 125 : 2));
        }
        // Interned once at class load; the constructor passes it to the superclass.
        name = new String(cipherText).intern();
        roundConstants = new int[]{ 1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090, -1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993, 338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734, 506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998 };
    }

    public static int choose(int x, int y, int z) {
        // Bitwise select, taking y where x is 1 and z where it is 0; x=1100, y=1010, z=0110 gives
        // 1010.
        return x & y ^ (x ^ 0xFFFFFFFF) & z;
    }

    public static int majority(int x, int y, int z) {
        // Each result bit is 1 where at least two inputs have it; with the same x, y, z as choose
        // this yields 1110.
        return y & x ^ (y & z) ^ x & z;
    }

    public static int rotateRight(int x, int n) {
        return x << 32 - n | x >>> n;
    }

    public static int shiftRight(int x, int n) {
        return x >>> n;
    }

    public static int bigSigma0(int x) {
        return rotateRight(x, 2) ^ rotateRight(x, 13) ^ rotateRight(x, 22);
    }

    public static int bigSigma1(int x) {
        return rotateRight(x, 6) ^ rotateRight(x, 11) ^ rotateRight(x, 25);
    }

    public static int smallSigma0(int x) {
        return rotateRight(x, 7) ^ rotateRight(x, 18) ^ shiftRight(x, 3);
    }

    public static int smallSigma1(int x) {
        return rotateRight(x, 17) ^ rotateRight(x, 19) ^ shiftRight(x, 10);
    }

    public static final int readInt(byte[] input, int offset) {
        // Masks undo sign extension of Java bytes, so 0x80,0,0,1 reads as 0x80000001 (big-endian).
        return input[offset] << 24 & 0xFF000000 | input[offset + 1] << 16 & 0xFF0000 | input[offset + 2] << 8 & 0xFF00
                | input[offset + 3] & 0xFF;
    }

    public static final void writeInt(byte[] out, int offset, int value) {
        out[offset] = ((byte) (value >>> 24 & 0xFF));
        out[offset + 1] = ((byte) (value >>> 16 & 0xFF));
        out[offset + 2] = ((byte) (value >>> 8 & 0xFF));
        out[offset + 3] = ((byte) (value & 0xFF));
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // A fresh instance gets copies of every array, so the clone and original hash
        // independently afterwards.
        SHA224 sha = new SHA224();
        System.arraycopy(state, 0, sha.state, 0, state.length);
        System.arraycopy(words, 0, sha.words, 0, words.length);
        sha.count = count;
        System.arraycopy(buffer, 0, sha.buffer, 0, buffer.length);
        return sha;
    }

    @Override
    public int _engineGetDigestLength() {
        return 28;
    }

    @Override
    public void _engineReset() {
        state[0] = -1056596264;
        state[1] = 914150663;
        state[2] = 812702999;
        state[3] = -150054599;
        state[4] = -4191439;
        state[5] = 1750603025;
        state[6] = 1694076839;
        state[7] = -1090891868;
        count = 0;
    }

    @Override
    public byte[] _engineDigest() {
        int flag = SHA256.carryIndex;
        // Bit length is taken before padding changes count; count is read as unsigned, so 3 bytes
        // gives 24.
        long l = (count & 0xFFFFFFFFL) << 3;
        engineUpdate((byte) -128);
        // After the 0x80 byte, zeros fill until position 56, leaving eight bytes for the length;
        // starting at position 56 or later wraps through a full block first.
        while ((count & 0x3F) != 56) {
            engineUpdate((byte) 0);
            if (flag != 0)
                break;
        }
        int j = 0;
        do {
            words[j] = readInt(buffer, j * 4);
            j++;
            if (flag != 0)
                break;
        } while (j < 14);
        // Length words replace whatever stale bytes sit at buffer positions 56 to 63.
        words[14] = (int) (l >>> 32);
        words[15] = (int) l;
        processBlock(state, words);
        byte[] out = new byte[28];
        writeInt(out, 0, state[0]);
        writeInt(out, 4, state[1]);
        writeInt(out, 8, state[2]);
        writeInt(out, 12, state[3]);
        // Only seven of the eight state words are output; state[7] is dropped.
        writeInt(out, 16, state[4]);
        writeInt(out, 20, state[5]);
        writeInt(out, 24, state[6]);

        engineReset();
        return out;
    }

    @Override
    public void _engineUpdate(byte input) {
        int flag = SHA256.carryIndex;
        buffer[(count & 0x3F)] = input;
        // The byte at position 63 completes a block, so all 16 words are parsed before count
        // advances.
        if ((count & 0x3F) == 63) {
            int j = 0;
            do {
                words[j] = readInt(buffer, j * 4);
                j++;
                if (flag != 0)
                    break;
            } while (j < 16);
            processBlock(state, words);
        }
        count += 1;
    }

    @Override
    public void _engineUpdate(byte[] input, int offset, int length) {
        int flag = SHA256.carryIndex;
        // Feeds single bytes until the next byte completes a block; if the position is already 63,
        // this is skipped.
        while (((count & 0x3F) != 63) && (length > 0)) {
            engineUpdate(input[(offset++)]);
            length--;
            if (flag != 0)
                break;
        }
        if (length == 0)
            return;
        engineUpdate(input[(offset++)]);
        length--;
        int j;
        // With the buffer empty, whole 64-byte chunks are parsed straight from input while more
        // than 64 remain. For 200 bytes from count 0: 64 go through the buffer, two chunks go
        // direct, and 8 are buffered.
        do {
            j = 0;
            if (length <= 64)
                break;
            int k = 0;
            do {
                words[k] = readInt(input, offset);
                offset += 4;
                k++;
                if (flag != 0)
                    break;
            } while (k < 16);
            count += 64;
            length -= 64;
            processBlock(state, words);
        } while (flag == 0);
        for (; j != length; j++) {
            engineUpdate(input[(j + offset)]);
            if (flag != 0)
                break;
        }
    }

    public final void processBlock(int[] state, int[] words) {
        int flag = SHA256.carryIndex;
        int j = 16;
        if (j < 64) {
            // Extends words 16 to 63 from earlier entries, overwriting the previous block's
            // schedule.
            do {
                words[j] = (smallSigma1(words[(j - 2)]) + words[(j - 7)] + smallSigma0(words[(j - 15)]) + words[(j - 16)]);

                j++;
                if (flag != 0)
                    break;
            } while (j < 64);
        }
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        int e = state[4];
        int f = state[5];
        int g = state[6];
        int h = state[7];
        j = 0;
        // Each loop in this class exits after one pass when flag is nonzero, so full rounds need
        // SHA256.carryIndex to be zero.
        while (j < 64) {
            int t1 = h + bigSigma1(e) + choose(e, f, g) + roundConstants[j] + words[j];
            int t2 = bigSigma0(a) + majority(a, b, c);
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;

            j++;
            if (flag != 0)
                break;
        }
        // Adds the mixed values onto the previous state rather than replacing it, chaining blocks
        // together.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        state[5] += f;
        state[6] += g;
        state[7] += h;
    }

    public SHA224() {
        super(name);
        buffer = new byte[64];
        words = new int[64];
        state = new int[8];
        // Loads the starting state through the inherited reset before any input.
        engineReset();
    }
}
