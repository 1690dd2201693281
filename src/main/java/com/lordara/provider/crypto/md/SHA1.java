package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;

import java.security.DigestException;

/**
 * This class implements the SHA1 algorithm.
 */
public class SHA1 extends MessageDigest {
    public static final String[] strings;
    public static final int A0 = 0x67452301;
    public static final int B0 = 0xefcdab89;
    public static final int C0 = 0x98badcfe;
    public static final int D0 = 0x10325476;
    public static final int E0 = 0xc3d2e1f0;
    public static final int K0 = 0x5a827999;
    public static final int K1 = 0x6ed9eba1;
    public static final int K2 = 0x8f1bbcdc;
    public static final int K3 = 0xca62c1d6;

    public byte[] buffer;
    public int count;
    public int[] state;
    public int[] words;

    static {
        // decode the obfuscated strings with a repeating five-value XOR key
        String[] decoded = new String[2];
        char[] cipherText = "\u000f^N`\"/^O'/aSO&!$C\u001a4(aYU,#aUS'\"2E".toCharArray();
        for (int i = 0; i < cipherText.length; i++) {
            int k = i % 5;
            cipherText[i] = (char) (cipherText[i] ^ (k == 0 ? 65 : k == 1 ? 49 : k == 2 ? 58 : k == 3 ? 64 : 71));
        }
        decoded[0] = new String(cipherText).intern();
        cipherText = "\u0012y{q".toCharArray();
        for (int i = 0; i < cipherText.length; i++) {
            int k = i % 5;
            cipherText[i] = (char) (cipherText[i] ^ (k == 0 ? 65 : k == 1 ? 49 : k == 2 ? 58 : k == 3 ? 64 : 71));
        }
        decoded[1] = new String(cipherText).intern();
        strings = decoded;
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        SHA1 sha = new SHA1();
        System.arraycopy(state, 0, sha.state, 0, state.length);
        System.arraycopy(words, 0, sha.words, 0, words.length);
        sha.count = count;
        System.arraycopy(buffer, 0, sha.buffer, 0, buffer.length);
        return sha;
    }

    @Override
    public void _engineReset() {
        state[0] = A0;
        state[1] = B0;
        state[2] = C0;
        state[3] = D0;
        state[4] = E0;
        count = 0;
    }

    public static final int readInt(byte[] input, int offset) {
        return input[offset] << 24 & 0xFF000000 | input[offset + 1] << 16 & 0xFF0000
                | input[offset + 2] << 8 & 0xFF00 | input[offset + 3] & 0xFF;
    }

    public static final void writeInt(byte[] out, int offset, int value) {
        out[offset] = ((byte) (value >>> 24 & 0xFF));
        out[offset + 1] = ((byte) (value >>> 16 & 0xFF));
        out[offset + 2] = ((byte) (value >>> 8 & 0xFF));
        out[offset + 3] = ((byte) (value & 0xFF));
    }

    @Override
    public int _engineGetDigestLength() {
        return 20;
    }

    @Override
    public byte[] _engineDigest() {
        int flag = SHA256.carryIndex;
        long bits = (count & 0xFFFFFFFFL) << 3;
        _engineUpdate((byte) -128);
        while ((count & 0x3F) != 56) {
            _engineUpdate((byte) 0);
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
        words[14] = (int) (bits >>> 32);
        words[15] = (int) bits;
        processBlock(state, words);
        byte[] out = new byte[20];
        writeInt(out, 0, state[0]);
        writeInt(out, 4, state[1]);
        writeInt(out, 8, state[2]);
        writeInt(out, 12, state[3]);
        writeInt(out, 16, state[4]);
        _engineReset();
        return out;
    }

    @Override
    public int _engineDigest(byte[] out, int offset, int length)
            throws DigestException {
        int flag = SHA256.carryIndex;
        if ((length < 20) || (out.length - offset < 20))
            throw new DigestException(strings[0]);
        long bits = (count & 0xFFFFFFFFL) << 3;
        _engineUpdate((byte) -128);
        while ((count & 0x3F) != 56) {
            _engineUpdate((byte) 0);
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
        words[14] = (int) (bits >>> 32);
        words[15] = (int) bits;
        processBlock(state, words);
        writeInt(out, offset, state[0]);
        writeInt(out, offset + 4, state[1]);
        writeInt(out, offset + 8, state[2]);
        writeInt(out, offset + 12, state[3]);
        writeInt(out, offset + 16, state[4]);
        _engineReset();
        return 20;
    }

    @Override
    public void _engineUpdate(byte input) {
        int flag = SHA256.carryIndex;
        buffer[(count & 0x3F)] = input;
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
        while (((count & 0x3F) != 63) && (length > 0)) {
            _engineUpdate(input[(offset++)]);
            length--;
            if (flag != 0)
                break;
        }
        if (length == 0)
            return;
        _engineUpdate(input[(offset++)]);
        length--;
        int j;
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
            _engineUpdate(input[(j + offset)]);
            if (flag != 0)
                break;
        }
    }

    public static final int FF0(int b, int c, int d) {
        return d & (b ^ 0xFFFFFFFF) | c & b;
    }

    public static final int FF1(int b, int c, int d) {
        return b ^ c ^ d;
    }

    public static final int FF2(int b, int c, int d) {
        return c & b | d & b | d & c;
    }

    public static final int rotateLeft(int x, int n) {
        return x >>> 32 - n | x << n;
    }

    public final void processBlock(int[] state, int[] block) {
        int flag = SHA256.carryIndex;
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        int e = state[4];
        int j = 0;
        do {
            if (j >= 16)
                break;
            int t = rotateLeft(a, 5) + FF0(b, c, d) + e + K0 + block[(j & 0xF)];
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;

            j++;
        } while (flag == 0);
        do {
            if (j >= 20)
                break;
            int t = block[(j - 3 & 0xF)] ^ block[(j - 8 & 0xF)] ^ block[(j - 14 & 0xF)] ^ block[(j & 0xF)];
            t = t << 1 | t >>> 31;
            block[(j & 0xF)] = t;
            t = rotateLeft(a, 5) + FF0(b, c, d) + e + K0 + t;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;

            j++;
        } while (flag == 0);
        do {
            if (j >= 40)
                break;
            int t = block[(j - 3 & 0xF)] ^ block[(j - 8 & 0xF)] ^ block[(j - 14 & 0xF)] ^ block[(j & 0xF)];
            t = t << 1 | t >>> 31;
            block[(j & 0xF)] = t;
            t = rotateLeft(a, 5) + FF1(b, c, d) + e + K1 + t;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;

            j++;
        } while (flag == 0);
        do {
            if (j >= 60)
                break;
            int t = block[(j - 3 & 0xF)] ^ block[(j - 8 & 0xF)] ^ block[(j - 14 & 0xF)] ^ block[(j & 0xF)];
            t = t << 1 | t >>> 31;
            block[(j & 0xF)] = t;
            t = rotateLeft(a, 5) + FF2(b, c, d) + e + K2 + t;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;

            j++;
        } while (flag == 0);
        do {
            if (j >= 80)
                break;
            int t = block[(j - 3 & 0xF)] ^ block[(j - 8 & 0xF)] ^ block[(j - 14 & 0xF)] ^ block[(j & 0xF)];
            t = t << 1 | t >>> 31;
            block[(j & 0xF)] = t;
            t = rotateLeft(a, 5) + FF1(b, c, d) + e + K3 + t;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;

            j++;
        } while (flag == 0);
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
    }

    public SHA1() {
        super(strings[1]);
        buffer = new byte[64];
        words = new int[16];
        state = new int[5];
        _engineReset();
    }
}
