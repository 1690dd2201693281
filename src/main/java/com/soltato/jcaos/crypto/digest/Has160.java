/*
 * Computes the HAS-160 hash, a 20-byte digest, on top of BlockDigest, which gathers input bytes
 * into four-byte words and passes each word to processBlock. processBlock packs each word
 * little-endian into wordBuffer, and once sixteen words (64 bytes) are held it runs compress,
 * which mixes them into the five chaining values stateA to stateE and then clears the words.
 * doFinal relies on the inherited pad to append 0x80, zero-fill to a word boundary, store the bit
 * length through processLength and compress the last block. It then writes the chaining values out
 * and resets. wordBuffer and wordIndex are the state shared between the byte path and compress.
 */
package com.soltato.jcaos.crypto.digest;

import com.soltato.jcaos.asn1.ASN1Encodable;

public class Has160 extends BlockDigest {

    private static final int digestLength = 20;

    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;
    private int stateE;

    /**
     * Entries 0 to 15 hold the message words of the current block. Entries 16 to 19 hold derived
     * XOR words, which are recomputed before each of the four rounds.
     */
    private int[] wordBuffer = new int[20];
    /**
     * Counts the words stored in the current block and stays in 0..15 between calls, because
     * reaching 16 triggers compress, which sets it back to 0.
     */
    private int wordIndex;

    private static final int zeroIndex = 0;
    private static final int secondRoundConstant = 0x5a827999;
    private static final int thirdRoundConstant = 0x6ed9eba1;
    private static final int fourthRoundConstant = 0x8f1bbcdc;

    /**
     * Entry k names the wordBuffer index used by step k of round 1. Positions 0, 5, 10 and 15 name
     * the derived words 18, 19, 16 and 17. The four positions after each of them name the message
     * words XORed into one derived word; for example, positions 1 to 4 give words 0 to 3 for
     * wordBuffer[16].
     */
    private int[] leftIndex = { 18, zeroIndex, 1, 2, 3, 19, 4, 5, 6, 7, 16, 8, 9, 10, 11, 17, 12, 13, 14, 15 };
    private int[] rightIndex = { 18, 3, 6, 9, 12, 19, 15, 2, 5, 8, 16, 11, 14, 1, 4, 17, 7, 10, 13, 0 };
    private int[] thirdIndex = { 18, 12, 5, 14, 7, 19, 0, 9, 2, 11, 16, 4, 13, 6, 15, 17, 8, 1, 10, 3 };
    private int[] fourthIndex = { 18, 7, 2, 13, 8, 19, 3, 14, 9, 4, 16, 15, 10, 5, 0, 17, 11, 6, 1, 12 };

    /**
     * Left-rotation amount for step k. The same table serves all four rounds.
     */
    private int[] rotationAmounts = { 5, 11, 7, 15, 6, 13, 8, 14, 7, 12, 9, 11, 8, 15, 6, 12, 9, 14, 5, 13 };

    /**
     * Loads the initial chaining values; without this call the five state words would start at
     * zero.
     */
    public Has160() {
        reset();
    }

    /**
     * The superclass copies the partial word bytes and the byte count; all 20 words are copied
     * here too, so the copy can continue mid-block independently of the source.
     */
    public Has160(Has160 has160) {

        super(has160);

        stateA = has160.stateA;
        stateB = has160.stateB;
        stateC = has160.stateC;
        stateD = has160.stateD;
        stateE = has160.stateE;

        System.arraycopy(has160.wordBuffer, 0, wordBuffer, 0, has160.wordBuffer.length);
        wordIndex = has160.wordIndex;
    }

    /**
     * Returns the length of the digest in bytes.
     */
    @Override
    public int getDigestLength() {
        return digestLength;
    }

    /**
     * Bitwise select: each result bit takes y's bit where x has a 1 and z's bit otherwise. Used
     * only in round 1.
     */
    private int functionOne(int x, int y, int z) {
        return (x & y) | ((~x) & z);
    }

    /**
     * Bitwise parity, used in rounds 2 and 4.
     */
    private int functionTwo(int x, int y, int z) {
        return (x ^ y ^ z);
    }

    private int functionThree(int x, int y, int z) {
        return ((x | (~z)) ^ y);
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        // pad finishes the final block or blocks through processLength and compress, so the
        // chaining values are final before they are written.
        pad();

        // out needs 20 bytes starting at outOff; each chaining value is written least significant
        // byte first.
        writeWord(stateA, out, outOff);
        writeWord(stateB, out, outOff + 4);
        writeWord(stateC, out, outOff + 8);
        writeWord(stateD, out, outOff + 12);
        writeWord(stateE, out, outOff + 16);

        // The digest is already in out, so resetting here readies the instance for a new message.
        reset();

        return digestLength;
    }

    /**
     * Resets the digest to its initial state.
     */
    @Override
    public void reset() {
        // The superclass clears the partial word bytes and the byte count; the chaining values and
        // words are restored below.
        super.reset();

        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;
        stateE = 0xc3d2e1f0;

        wordIndex = 0;
        for (int i = 0; i != wordBuffer.length; i++) {
            wordBuffer[i] = 0;
        }
    }

    @Override
    public String getAlgorithmName() {
        return "HAS-160";
    }

    /**
     * Processes a four-byte little-endian word.
     */
    @Override
    public void processBlock(byte[] in, int inOff) {
        // Java evaluates operands left to right, so the pre-increments read in[inOff] through
        // in[inOff + 3] with the lowest byte first; bytes 01 02 03 04 become 0x04030201.
        wordBuffer[wordIndex++] = (in[inOff] & 0xff) | ((in[++inOff] & 0xff) << 8) | ((in[++inOff] & 0xff) << 16) | ((in[++inOff] & 0xff) << 24);

        // Sixteen words make the 64-byte block reported by getBlockSize.
        if (wordIndex == 16) {
            compress();
		}
    }

    /**
     * Least significant byte first: 0x11223344 is written as 44 33 22 11.
     */
    private void writeWord(int word, byte[] out, int outOff) {
        out[outOff] = (byte) word;
        out[outOff + 1] = (byte) (word >>> 8);
        out[outOff + 2] = (byte) (word >>> 16);
        out[outOff + 3] = (byte) (word >>> 24);
    }

    @Override
    public void processLength(long bitLength) {
        // The length takes words 14 and 15. At wordIndex 15 the last padding word already sits in
        // word 14, so that block is compressed first and the length goes into a fresh, zeroed
        // block. A 56-byte message pads to 60 bytes, or 15 words, and takes this path; a 55-byte
        // message pads to 14 words and fits.
        if (wordIndex > 14) {
            compress();
		}

        // Low 32 bits go to word 14 and high bits to word 15; pad's following compress consumes
        // them. Unfilled words before 14 are zero thanks to reset and compress clearing.
        wordBuffer[14] = (int) (bitLength >>> 0);
        wordBuffer[15] = (int) (bitLength >>> 32);
    }

    @Override
    public void compress() {
        int a = stateA;
        int b = stateB;
        int c = stateC;
        int d = stateD;
        int e = stateE;

        // Each derived word is the XOR of four message words chosen by the round's index table.
        // With leftIndex, [16] is w0^w1^w2^w3 and [19] is w12^w13^w14^w15. All inputs lie in
        // 0..15, so the order of these four lines does not matter.
        wordBuffer[16] = wordBuffer[leftIndex[1]] ^ wordBuffer[leftIndex[2]] ^ wordBuffer[leftIndex[3]] ^ wordBuffer[leftIndex[4]];
        wordBuffer[17] = wordBuffer[leftIndex[6]] ^ wordBuffer[leftIndex[7]] ^ wordBuffer[leftIndex[8]] ^ wordBuffer[leftIndex[9]];
        wordBuffer[18] = wordBuffer[leftIndex[11]] ^ wordBuffer[leftIndex[12]] ^ wordBuffer[leftIndex[13]] ^ wordBuffer[leftIndex[14]];
        wordBuffer[19] = wordBuffer[leftIndex[16]] ^ wordBuffer[leftIndex[17]] ^ wordBuffer[leftIndex[18]] ^ wordBuffer[leftIndex[19]];

        // Round 1: five steps per iteration
        for (int i = 0, k = 0; i < 4; i++) {
            // Each iteration runs five steps, so k covers 0..19 over four iterations. Registers
            // are renamed instead of shifted: step1, step2, step3, then b and a are each step's
            // new first register. After five steps the names line up again, with a newest, b the
            // one before, and c, d, e earlier values rotated by the round's fixed amount.
            int step1 = (a >>> (32 - rotationAmounts[k])) | a << rotationAmounts[k];
            step1 += functionOne(b, c, d);
            step1 += e + wordBuffer[leftIndex[k]];
            // Rotates left by 10, round 1's fixed rotation; rounds 2, 3 and 4 use 17, 25 and 30.
            int rotatedB = b >>> 22 | b << 10;
            k++;

            int step2 = (step1 >>> (32 - rotationAmounts[k])) | step1 << rotationAmounts[k];
            step2 += functionOne(a, rotatedB, c);
            step2 += d + wordBuffer[leftIndex[k]];
            int rotatedA = a >>> 22 | a << 10;
            k++;

            int step3 = (step2 >>> (32 - rotationAmounts[k])) | step2 << rotationAmounts[k];
            step3 += functionOne(step1, rotatedA, rotatedB);
            step3 += c + wordBuffer[leftIndex[k]];
            e = step1 >>> 22 | step1 << 10;
            k++;

            b = (step3 >>> (32 - rotationAmounts[k])) | step3 << rotationAmounts[k];
            b += functionOne(step2, e, rotatedA);
            b += rotatedB + wordBuffer[leftIndex[k]];
            d = step2 >>> 22 | step2 << 10;
            k++;

            a = (b >>> (32 - rotationAmounts[k])) | b << rotationAmounts[k];
            a += functionOne(step3, d, e);
            a += rotatedA + wordBuffer[leftIndex[k]];
            c = step3 >>> 22 | step3 << 10;
            k++;
        }

        // Overwrites the derived words for round 2 using rightIndex; for example, [16] becomes
        // w3^w6^w9^w12.
        wordBuffer[16] = wordBuffer[rightIndex[1]] ^ wordBuffer[rightIndex[2]] ^ wordBuffer[rightIndex[3]] ^ wordBuffer[rightIndex[4]];
        wordBuffer[17] = wordBuffer[rightIndex[6]] ^ wordBuffer[rightIndex[7]] ^ wordBuffer[rightIndex[8]] ^ wordBuffer[rightIndex[9]];
        wordBuffer[18] = wordBuffer[rightIndex[11]] ^ wordBuffer[rightIndex[12]] ^ wordBuffer[rightIndex[13]] ^ wordBuffer[rightIndex[14]];
        wordBuffer[19] = wordBuffer[rightIndex[16]] ^ wordBuffer[rightIndex[17]] ^ wordBuffer[rightIndex[18]] ^ wordBuffer[rightIndex[19]];

        // Round 2
        for (int i = 0, k = 0; i < 4; i++) {
            int step1 = (a >>> (32 - rotationAmounts[k])) | a << rotationAmounts[k];
            step1 += functionTwo(b, c, d);
            // Round 2 adds a constant in every step, which round 1 does not.
            step1 += e + wordBuffer[rightIndex[k]] + secondRoundConstant;
            int rotatedB = b >>> 15 | b << 17;
            k++;
            int step2 = (step1 >>> (32 - rotationAmounts[k])) | step1 << rotationAmounts[k];
            step2 += functionTwo(a, rotatedB, c);
            step2 += d + wordBuffer[rightIndex[k]] + secondRoundConstant;
            int rotatedA = a >>> 15 | a << 17;
            k++;
            int step3 = (step2 >>> (32 - rotationAmounts[k])) | step2 << rotationAmounts[k];
            step3 += functionTwo(step1, rotatedA, rotatedB);
            step3 += c + wordBuffer[rightIndex[k]] + secondRoundConstant;
            e = step1 >>> 15 | step1 << 17;
            k++;
            b = (step3 >>> (32 - rotationAmounts[k])) | step3 << rotationAmounts[k];
            b += functionTwo(step2, e, rotatedA);
            b += rotatedB + wordBuffer[rightIndex[k]] + secondRoundConstant;
            d = step2 >>> 15 | step2 << 17;
            k++;
            a = (b >>> (32 - rotationAmounts[k])) | b << rotationAmounts[k];
            a += functionTwo(step3, d, e);
            a += rotatedA + wordBuffer[rightIndex[k]] + secondRoundConstant;
            c = step3 >>> 15 | step3 << 17;
            k++;
        }

        // Round 3 derives its four extra words from thirdIndex.
        wordBuffer[16] = wordBuffer[thirdIndex[1]] ^ wordBuffer[thirdIndex[2]] ^ wordBuffer[thirdIndex[3]] ^ wordBuffer[thirdIndex[4]];
        wordBuffer[17] = wordBuffer[thirdIndex[6]] ^ wordBuffer[thirdIndex[7]] ^ wordBuffer[thirdIndex[8]] ^ wordBuffer[thirdIndex[9]];
        wordBuffer[18] = wordBuffer[thirdIndex[11]] ^ wordBuffer[thirdIndex[12]] ^ wordBuffer[thirdIndex[13]] ^ wordBuffer[thirdIndex[14]];
        wordBuffer[19] = wordBuffer[thirdIndex[16]] ^ wordBuffer[thirdIndex[17]] ^ wordBuffer[thirdIndex[18]] ^ wordBuffer[thirdIndex[19]];

        // Round 3
        for (int i = 0, k = 0; i < 4; i++) {
            int step1 = (a >>> (32 - rotationAmounts[k])) | a << rotationAmounts[k];
            // Round 3 is the only round using functionThree; its fixed rotation is 25.
            step1 += functionThree(b, c, d);
            step1 += e + wordBuffer[thirdIndex[k]] + thirdRoundConstant;
            int rotatedB = b >>> 7 | b << 25;
            k++;
            int step2 = (step1 >>> (32 - rotationAmounts[k])) | step1 << rotationAmounts[k];
            step2 += functionThree(a, rotatedB, c);
            step2 += d + wordBuffer[thirdIndex[k]] + thirdRoundConstant;
            int rotatedA = a >>> 7 | a << 25;
            k++;
            int step3 = (step2 >>> (32 - rotationAmounts[k])) | step2 << rotationAmounts[k];
            step3 += functionThree(step1, rotatedA, rotatedB);
            step3 += c + wordBuffer[thirdIndex[k]] + thirdRoundConstant;
            e = step1 >>> 7 | step1 << 25;
            k++;
            b = (step3 >>> (32 - rotationAmounts[k])) | step3 << rotationAmounts[k];
            b += functionThree(step2, e, rotatedA);
            b += rotatedB + wordBuffer[thirdIndex[k]] + thirdRoundConstant;
            d = step2 >>> 7 | step2 << 25;
            k++;
            a = (b >>> (32 - rotationAmounts[k])) | b << rotationAmounts[k];
            a += functionThree(step3, d, e);
            a += rotatedA + wordBuffer[thirdIndex[k]] + thirdRoundConstant;
            c = step3 >>> 7 | step3 << 25;
            k++;
        }

        // Round 4 derives its four extra words from fourthIndex.
        wordBuffer[16] = wordBuffer[fourthIndex[1]] ^ wordBuffer[fourthIndex[2]] ^ wordBuffer[fourthIndex[3]] ^ wordBuffer[fourthIndex[4]];
        wordBuffer[17] = wordBuffer[fourthIndex[6]] ^ wordBuffer[fourthIndex[7]] ^ wordBuffer[fourthIndex[8]] ^ wordBuffer[fourthIndex[9]];
        wordBuffer[18] = wordBuffer[fourthIndex[11]] ^ wordBuffer[fourthIndex[12]] ^ wordBuffer[fourthIndex[13]] ^ wordBuffer[fourthIndex[14]];
        wordBuffer[19] = wordBuffer[fourthIndex[16]] ^ wordBuffer[fourthIndex[17]] ^ wordBuffer[fourthIndex[18]] ^ wordBuffer[fourthIndex[19]];

        // Round 4
        for (int i = 0, k = 0; i <= 3; i++) {
            int step1 = (a >>> (32 - rotationAmounts[k])) | a << rotationAmounts[k];
            // Round 4 reuses round 2's parity function, with its own constant and a fixed rotation
            // of 30.
            step1 += functionTwo(b, c, d);
            step1 += e + wordBuffer[fourthIndex[k]] + fourthRoundConstant;
            int rotatedB = b >>> 2 | b << 30;
            k++;
            int step2 = (step1 >>> (32 - rotationAmounts[k])) | step1 << rotationAmounts[k];
            step2 += functionTwo(a, rotatedB, c);
            step2 += d + wordBuffer[fourthIndex[k]] + fourthRoundConstant;
            int rotatedA = a >>> 2 | a << 30;
            k++;
            int step3 = (step2 >>> (32 - rotationAmounts[k])) | step2 << rotationAmounts[k];
            step3 += functionTwo(step1, rotatedA, rotatedB);
            step3 += c + wordBuffer[fourthIndex[k]] + fourthRoundConstant;
            e = step1 >>> 2 | step1 << 30;
            k++;
            b = (step3 >>> (32 - rotationAmounts[k])) | step3 << rotationAmounts[k];
            b += functionTwo(step2, e, rotatedA);
            b += rotatedB + wordBuffer[fourthIndex[k]] + fourthRoundConstant;
            d = step2 >>> 2 | step2 << 30;
            k++;
            a = (b >>> (32 - rotationAmounts[k])) | b << rotationAmounts[k];
            a += functionTwo(step3, d, e);
            a += rotatedA + wordBuffer[fourthIndex[k]] + fourthRoundConstant;
            c = step3 >>> 2 | step3 << 30;
            k++;
        }

        // Adds the working registers back into the chaining values, wrapping modulo 2^32.
        stateA += a;
        stateB += b;
        stateC += c;
        stateD += d;
        stateE += e;

        /**
         * Clear the buffer.
         */
        wordIndex = 0;
        // Only words 0 to 15 are cleared, since 16 to 19 are rebuilt from them at the next
        // compress. The clearing matters because padding fills only to a word boundary and leaves
        // later words as they are.
        for (int i = 0; i < 16; i++) {
            wordBuffer[i] = 0;
        }

		// Counts compressions in the shared static counter, but only while that flag is set.
		if (ASN1Encodable.countEnabled) runCount++;
    }
}
