/*
 * Computes a 160-bit digest of a byte stream through the MessageDigest engine hooks, reading
 * 64-byte blocks as sixteen little-endian words. Bytes arrive through the two _engineUpdate
 * overloads. These fill buffer and pass each full block to processBlock, or, once aligned to a
 * block, read whole blocks straight from the caller's array. processBlock folds a block into the
 * five-word state in four rounds of twenty steps, using FF0, FF1, FF2 and rotateLeft.
 * _engineDigest pads the message, appends the bit length, writes out the state and calls
 * _engineReset, which the constructor also calls so every message starts from the fixed initial
 * words.
 */
package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;

/**
 * 이 클래스는 HAS160 해쉬 알고리듬을 구현한다.
 */
public class HAS160 extends MessageDigest {

    /**
     * Name handed to the superclass constructor; assigned once in the static block below, before
     * any instance can be built.
     */
    public static final String algorithmName;
    /**
     * Holds the bytes of the current partial block, each stored at byteCount's low six bits; it is
     * read only after slot 63 is written or, in _engineDigest, after padding fills slots up to 55.
     */
    public byte buffer[] = new byte[64];
    /**
     * Sixteen message words plus four extra words (indices 16 to 19) that processBlock derives
     * each round; processBlock zeroes all twenty when it finishes.
     */
    public int wordBuffer[] = new int[20];
    /**
     * Chaining value of five words, set by _engineReset, advanced by processBlock and written out
     * by _engineDigest.
     */
    public int state[] = new int[5];

    /**
     * Total bytes hashed so far; its low 6 bits give the position within the current block, and
     * together with byteCountHigh the whole value becomes the message length.
     */
    public int byteCount;

    /**
     * Number of times byteCount has wrapped past 2^32 bytes; the upper word of the byte count.
     */
    private int byteCountHigh;

    /**
     * Initial chaining words loaded into state by _engineReset.
     */
    public final static int A0 = 0x67452301;
    public final static int B0 = 0xefcdab89;
    public final static int C0 = 0x98badcfe;
    public final static int D0 = 0x10325476;
    public final static int E0 = 0xc3d2e1f0;
    /**
     * Additive constants, one per round: K0 for round one, K1 for round two, K2 for round three
     * and K3 for round four.
     */
    public final static int K0 = 0x00000000;
    public final static int K1 = 0x5a827999;
    public final static int K2 = 0x6ed9eba1;
    public final static int K3 = 0x8f1bbcdc;
    /**
     * Left-rotation amounts for step positions 0 to 19 of a round; every round uses the same
     * twenty amounts in the same order.
     */
    public final static int S10 = 5;
    public final static int S11 = 11;
    public final static int S12 = 7;
    public final static int S13 = 15;
    public final static int S14 = 6;
    public final static int S15 = 13;
    public final static int S16 = 8;
    public final static int S17 = 14;
    public final static int S18 = 7;
    public final static int S19 = 12;
    public final static int S110 = 9;
    public final static int S111 = 11;
    public final static int S112 = 8;
    public final static int S113 = 15;
    public final static int S114 = 6;
    public final static int S115 = 12;
    public final static int S116 = 9;
    public final static int S117 = 14;
    public final static int S118 = 5;
    public final static int S119 = 13;
    /**
     * Rotation applied to b as it moves into c, one amount per round: 10, 17, 25 and 30 for rounds
     * one to four.
     */
    public final static int S21 = 10;
    public final static int S22 = 17;
    public final static int S23 = 25;
    public final static int S24 = 30;

    static {
        // 알고리듬 이름을 XOR 키로 복호화한다.
        char[] chars = "A|~P39".toCharArray();
        // Builds the name by XORing each character with a key that repeats every five positions,
        // chosen by i % 5; for example i = 6 gives k = 1 and so the value 61.
        for (int i = 0; i < chars.length; i++) {
            int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k == 0 ? 9 : k == 1 ? 61 : k == 2 ? 45 : k == 3 ? 97 : 5));
        }
        // intern() makes the built name the same String instance as any equal string literal.
        algorithmName = new String(chars).intern();
    }

    /**
     * 이 메쏘드는 개인 메쏘드로서 입력 바이트를 정형화된 엔디언 형태의
     * 바이트 스트림으로 변환하기 위해 사용한다.
     * @param input 바이트 스트림으로 바꾸기 위한 입력 바이트 배열이다.
     * @param start 바이트 스트림으로 바꾸기 위해 시작하는 위치를 가르킨다.
     * @return 리틀 엔디언 정수값을 리턴한다.
     */
    private final int readLittleEndianInt(byte[] input, int start) 
    {
        // Each byte is masked after shifting because Java bytes are signed: byte 0x80 widens to
        // 0xffffff80, and without the mask its high bits would overwrite the other bytes. Bytes 01
        // 02 03 04 at start give 0x04030201.
        int value = input[start] & 0xff
                | input[start + 1] << 8 & 0xff00
                | input[start + 2] << 16 & 0xff0000;
        return input[start + 3] << 24 & 0xff000000 | value;
    }

    /*
      한 바이트를 내부 버퍼에 넣고, 64 바이트 블록이 채워지면 블록을 처리한다.
     */
    @Override
    synchronized public void _engineUpdate(byte b)
    {
        int       idx ;

        // Position in the current block; for byteCount = 130 it is 130 & 63 = 2.
        idx               = byteCount & 0x3f   ;

        buffer[idx]         = b  ;

        // Writing slot 63 completes a block, so all sixteen words are read from buffer and
        // compressed before byteCount moves on to the next block's slot 0.
        if (idx == 63) {
            int i = 0  ;
            do {
                wordBuffer[i] = readLittleEndianInt(buffer, i << 2) ;
                i++                                                ; 
            } while (i  < 16)                ;
            processBlock(state, wordBuffer) ;
        }

        byteCount++      ;
        // byteCount wraps to 0 only after 2^32 bytes, and the carry goes into the high word so the
        // length used in padding keeps counting.
        if (byteCount == 0) byteCountHigh++ ;
    }

    /*
      이 메쏘드는 다이제스트 값을 구한 후 바이트 배열로 변환하기 위해 사용한다.
     */
    private final void writeLittleEndianInt(
            byte[]       output, 
            int           start, 
            int           value) 
    {
        // Writes value least significant byte first, the inverse of readLittleEndianInt;
        // 0x04030201 becomes 01 02 03 04.
        output[start]     = (byte) (value & 0xff) ;
        output[start + 1] = (byte) (value >>> 8 & 0xff) ;
        output[start + 2] = (byte) (value >>> 16 & 0xff) ;
        output[start + 3] = (byte) (value >>> 24 & 0xff) ;
    }

    /*
      버퍼가 블록 경계에 맞춰지면 입력 배열에서 바로 64 바이트 블록 단위로 처리한다.
     */
    @Override
    synchronized public void _engineUpdate(
            byte[] input, 
            int offset, 
            int length) 
    {      
        int       i = offset ;
        int       idx        ;

        // offset and length must address bytes inside input, or an ArrayIndexOutOfBoundsException
        // is thrown partway through; a zero length returns having done nothing.
        idx             = byteCount & 0x3f;

        // Feeds single bytes until the next byte would land in slot 63 or the input runs out; from
        // byteCount = 10 that is 53 bytes.
        while (idx != 63 && length > 0) {
            _engineUpdate(input[i]);
            i++             ;
            length--    ;
            idx             = byteCount & 0x3f;
        }

        // With nothing left the block is still partial and stays in buffer for later calls.
        if (length == 0) return ;

        // This byte fills slot 63 and triggers processBlock, so byteCount is now a multiple of 64
        // and whole blocks can be read straight from input.
        _engineUpdate(input[i])  ;
        i++                       ;
        length--                  ;

        // 남은 바이트가 64보다 많은 동안 블록을 직접 처리한다.
        while (length > 64) {
            // Runs only while more than 64 bytes remain, so a final full block goes through buffer
            // instead: with 130 left, two blocks are read here and 2 bytes are buffered; with 128
            // left, one block here and 64 bytes via buffer.
            int j= 0 ;
            while (j  < 16)                            
            {
                wordBuffer[j] = readLittleEndianInt(input, i)    ;

                i+=4                                                ;
                j++                                                ; 
            }
            // byteCount is a multiple of 64 here, so adding 64 wraps to exactly 0 on overflow and
            // the test below catches the carry.
            byteCount += 64 ;
            if (byteCount == 0) byteCountHigh++ ;
            length -= 64 ;
            processBlock(state, wordBuffer) ;
        }

        // The remaining 0 to 64 bytes go through the single-byte path, which processes the block
        // if the 64th byte arrives.
        for( idx = 0; idx  < length                       ; ++idx)
            _engineUpdate(input[i+idx])                        ;
    }

    /**
     * Passes the name to the superclass, then resets so the first update starts from the initial
     * state with zero counters.
     */
    public HAS160() 
    {
        super(algorithmName)                        ;
        _engineReset()    ;
    }

    public final static int FF0(
            int a, 
            int b, 
            int c, 
            int d, 
            int e, 
            int k, 
            int Xd, 
            int s) 
    {	
        // (c ^ d) & b ^ d takes each bit from c where b has a 1 and from d where b has a 0; for b
        // = 0xffffffff it yields c. The sum wraps mod 2^32.
        return rotateLeft(a, s) + ((c ^ d) & b ^ d) + e + Xd + k ;
    }

    public final static int FF1(
            int a, 
            int b, 
            int c, 
            int d, 
            int e, 
            int k, 
            int Xd, 
            int s) 
    {
        // Bitwise parity of b, c and d, used by rounds two and four, added to rotated a, e, Xd and
        // k with int wraparound.
        return rotateLeft(a, s) + (c ^ b ^ d) + e + Xd + k ;
    }

    public final static int FF2(
            int a, 
            int b, 
            int c, 
            int d, 
            int e, 
            int k, 
            int Xd, 
            int s) 
    {
        // Where d has a 0 bit, b | ~d gives 1, so that bit of c is flipped; elsewhere b decides.
        return rotateLeft(a, s) + (c ^ (b | ~d)) + e + Xd + k ; 
    }

    /**
     * Reads words[0..15], writes derived words into words[16..19] and adds the result into state.
     * words needs at least 20 entries and is zeroed on return, so it must be refilled for each
     * block.
     */
    public static void processBlock(
            int state[], 
            int words[]) 
    {
        // Working copies; each step computes a new a and shifts a into b, b rotated into c, c into
        // d and d into e, dropping the old e after it is added into the new a.
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        int e = state[4];
        int t;
        int i   ;

        // 1 라운드
        words[16] = ((words[0] ^ words[1]) ^ words[2]) ^ words[3];
        // Like words[16] above, each round-one extra word XORs four consecutive message words; in
        // every round words[18] is used at step 0, words[19] at step 5, words[16] at step 10 and
        // words[17] at step 15.
        words[17] = ((words[4] ^ words[5]) ^ words[6]) ^ words[7];
        words[18] = ((words[8] ^ words[9]) ^ words[10]) ^ words[11];
        words[19] = ((words[12] ^ words[13]) ^ words[14]) ^ words[15];

        // Each line is one step. The assignments run e, d, c, b, a so each reads the previous
        // step's value before it is overwritten; c gets b rotated by S21 = 10.
        t = FF0(a, b, c, d, e, K0, words[18], S10);  e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[0], S11);   e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[1], S12);   e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[2], S13);   e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[3], S14);   e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[19], S15);  e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[4], S16);   e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[5], S17);   e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[6], S18);   e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[7], S19);   e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[16], S110); e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[8], S111);  e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[9], S112);  e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[10], S113); e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[11], S114); e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[17], S115); e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[12], S116); e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[13], S117); e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[14], S118); e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;
        t = FF0(a, b, c, d, e, K0, words[15], S119); e = d; d = c; c = rotateLeft(b, S21); b = a; a = t;

        // 2 라운드
        words[16] = ((words[3] ^ words[6]) ^ words[9]) ^ words[12];
        // Round two reads message indices that advance by 3 mod 16 (3, 6, 9, 12, 15, 2, ...), and
        // its extra words XOR four indices taken from that order.
        words[17] = ((words[15] ^ words[2]) ^ words[5]) ^ words[8];
        words[18] = ((words[11] ^ words[14]) ^ words[1]) ^ words[4];
        words[19] = ((words[7] ^ words[10]) ^ words[13]) ^ words[0];

        // Same step shape as round one, with parity FF1, constant K1 and rotation S22 = 17 for c.
        t = FF1(a, b, c, d, e, K1, words[18], S10);  e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[3], S11);   e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[6], S12);   e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[9], S13);   e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[12], S14);  e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[19], S15);  e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[15], S16);  e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[2], S17);   e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[5], S18);   e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[8], S19);   e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[16], S110); e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[11], S111); e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[14], S112); e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[1], S113);  e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[4], S114);  e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[17], S115); e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[7], S116);  e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[10], S117); e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[13], S118); e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;
        t = FF1(a, b, c, d, e, K1, words[0], S119);  e = d; d = c; c = rotateLeft(b, S22); b = a; a = t;

        // 3 라운드
        words[16] = ((words[12] ^ words[5]) ^ words[14]) ^ words[7];
        words[17] = ((words[0] ^ words[9]) ^ words[2]) ^ words[11];
        words[18] = ((words[4] ^ words[13]) ^ words[6]) ^ words[15];
        words[19] = ((words[8] ^ words[1]) ^ words[10]) ^ words[3];

        // Round three reads indices advancing by 7 mod 16 (12, 5, 14, 7, 0, ...) with FF2, K2 and
        // S23 = 25.
        t = FF2(a, b, c, d, e, K2, words[18], S10);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[12], S11);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[5], S12);   e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[14], S13);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[7], S14);   e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[19], S15);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[0], S16);   e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[9], S17);   e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[2], S18);   e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[11], S19);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[16], S110); e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[4], S111);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[13], S112); e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[6], S113);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[15], S114); e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[17], S115); e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[8], S116);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[1], S117);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[10], S118); e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;
        t = FF2(a, b, c, d, e, K2, words[3], S119);  e = d; d = c; c = rotateLeft(b, S23); b = a; a = t;

        // 4 라운드
        words[16] = ((words[7] ^ words[2]) ^ words[13]) ^ words[8];
        words[17] = ((words[3] ^ words[14]) ^ words[9]) ^ words[4];
        words[18] = ((words[15] ^ words[10]) ^ words[5]) ^ words[0];
        words[19] = ((words[11] ^ words[6]) ^ words[1]) ^ words[12];

        // Round four reuses FF1 but with K3 and S24 = 30, reading indices advancing by 11 mod 16
        // (7, 2, 13, 8, ...).
        t = FF1(a, b, c, d, e, K3, words[18], S10);  e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[7], S11);   e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[2], S12);   e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[13], S13);  e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[8], S14);   e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[19], S15);  e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[3], S16);   e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[14], S17);  e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[9], S18);   e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[4], S19);   e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[16], S110); e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[15], S111); e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[10], S112); e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[5], S113);  e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[0], S114);  e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[17], S115); e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[11], S116); e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[6], S117);  e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[1], S118);  e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;
        t = FF1(a, b, c, d, e, K3, words[12], S119); e = d; d = c; c = rotateLeft(b, S24); b = a; a = t;

        // Adds the working registers into the chaining value word by word, mod 2^32, so the next
        // block starts from the updated state.
        state[0]          += a                     ;
        state[1]          += b                    ;
        state[2]          += c                ;
        state[3]          += d              ;
        state[4]          += e          ;

        // Zeroize sensitive information
        for (i = 0; i < words.length; i++) words[i] = 0 ;
    }

    public final static int rotateLeft(int x, int n) 
    {
        // Bits shifted out at the top come back at the bottom: rotateLeft(0x80000001, 1) is 1 | 2
        // = 0x00000003. Callers pass n from 5 to 30.
        return (x >>> (32 - n)) | (x << n) ;
    }

    /*
      패딩과 메시지 비트 길이를 넣어 마지막 블록을 처리한 후 다이제스트 값을
      리턴하고, 다음 메시지를 위해 _engineReset()으로 재설정한다.
     */
    @Override
    synchronized public byte[] _engineDigest() 
    {      
        // The bit length is taken before padding changes byteCount: the 64-bit byte count shifted
        // left three bits, which drops its top three bits and keeps the length mod 2^64 bits; 3
        // bytes give 24.
        long       bitCount  ;
        int       i         ;
        byte      digest[]  ;

        // Save the number of bits in the message
        bitCount = ((((long)byteCountHigh) << 32) | (byteCount & 0xffffffffL)) << 3 ;

        // Blast on a padding byte of a single `1' bit
        _engineUpdate((byte) 0x80)                               ;

        // Fill with pad bytes so the embedded (final) bit length 
        // starts at a 64 byte boundary. 
        while ((byteCount&0x3f) != 56)
        {
            // Zeros run until the position reaches 56, leaving 8 bytes for the length. A 3-byte
            // message gets 0x80 at slot 3 and then 52 zeros. A 60-byte message puts 0x80 at slot
            // 60, so the zeros first complete and process that block, then fill slots 0 to 55 of a
            // new one.
            _engineUpdate((byte) 0)       ;

        }
        // Only the first 56 bytes of buffer are read; the last two words come from bitCount, so
        // byteCount is never advanced past 56 here.
        for (i = 0; i < 14; i++) 
        {
            wordBuffer[i] = readLittleEndianInt(buffer, i << 2) ;
        }
        // Low word of the bit length goes in word 14 and the high word in word 15, the same
        // little-endian order used for message data.
        wordBuffer[14]  = (int)(bitCount)                      ;
        wordBuffer[15]  = (int)(bitCount >>> 32)    ;

        processBlock(state, wordBuffer)             ;

        // state[0] to state[4] are written as four little-endian bytes each, twenty in all, the
        // length _engineGetDigestLength reports.
        digest  = new byte[20]                              ;
        writeLittleEndianInt(digest,  0, state[0]) ;
        writeLittleEndianInt(digest,  4, state[1]) ;
        writeLittleEndianInt(digest,  8, state[2]) ;
        writeLittleEndianInt(digest, 12, state[3]) ;
        writeLittleEndianInt(digest, 16, state[4]) ;

        // The reset lets the same object hash a new message at once; buffer keeps old bytes, but
        // each slot is written again before it is next read.
        _engineReset()                              ;

        return digest                               ;

    }

    /*
      Returns the length of this message digest algorithm, in
      bytes.
     */
    @Override
    public int _engineGetDigestLength()
    { 
        return 20 ; 
    }

    /*
      Reset the HAS-160 object for a new separate message.
     */
    @Override
    public void _engineReset()
    {
        // Restores the initial chaining words and zeroes both halves of the byte count; buffer and
        // wordBuffer are left unchanged.
        state[0] = A0                               ;
        state[1] = B0                               ;
        state[2] = C0                               ;
        state[3] = D0                               ;
        state[4] = E0                               ;
        byteCount             = 0                           ;
        byteCountHigh         = 0                           ;
    }
    
}
