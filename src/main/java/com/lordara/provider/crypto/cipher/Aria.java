/*
 * Enciphers and deciphers 16-byte blocks under 128-, 192- or 256-bit keys. setKey checks the key,
 * picks 12, 14 or 16 rounds and builds an encryption schedule with expandKey. It then copies that
 * schedule and reorders and diffuses the copy with invertKeySchedule to make the decryption
 * schedule. Both block methods run the same processBlock round function and differ only in which
 * schedule they pass. Static initializers first build two S-boxes and their inverses by
 * finite-field arithmetic, then fold them into four lookup tables that the rounds and the key
 * schedule share. Instance fields hold one key and its two schedules at a time.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.IllegalBlockSizeException;

import java.security.InvalidKeyException;
import java.security.Key;

public class Aria extends BlockCipher
{
    /**
     * Exception texts used by index: 0 for a bad key length, 1 for a null key, 2 when no key size
     * is set, 3 when no key bytes are held; filled by the static block below.
     */
    public static final String[] messages;
    public static final char[] hexDigits = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Packs four bytes big-endian with a on top, so packBytes(0x01, 0x02, 0x03, 0x04) is
     * 0x01020304. Each & 0xFF stops a negative byte from sign-extending, so (byte)0x80 adds 0x80
     * rather than 0xFFFFFF80.
     */
    public static int packBytes(byte a, byte b, byte c, byte d)
    {
        return ((d & 0xFF) | ((c & 0xFF) << 8) | ((b & 0xFF) << 16) |
            ((a & 0xFF) << 24));
    }

    // The message strings are stored XOR-masked with a repeating five-character key.
    static
    {
        char[] aria_h_ = "".toCharArray();
        int step_1 = 0;
        int step_2 = aria_h_.length;
        if ((step_2 <= 1) || (step_2 > step_1))
        {
            do {
                int mod = step_1 % 5;
                aria_h_[step_1] ^= (mod == 0 ? '[' : mod == 1 ? ',' : mod == 2 ? ':' : mod == 3 ? 'J' : 'A');
                step_1 += 1;
            } while (step_2 > step_1);
        }
        char[] aria_k_ = "".toCharArray();
        step_1 = 0;
        step_2 = aria_k_.length;
        if ((step_2 <= 1) || (step_2 > step_1))
        {
            do {
                int mod = step_1 % 5;
                aria_k_[step_1] ^= (mod == 0 ? '[' : mod == 1 ? ',' : mod == 2 ? ':' : mod == 3 ? 'J' : 'A');
                step_1 += 1;
            } while (step_2 > step_1);
        }
        char[] aria_l_ = "".toCharArray();
        step_1 = 0;
        step_2 = aria_l_.length;
        if ((step_2 <= 1) || (step_2 > step_1))
        {
            do {
                int mod = step_1 % 5;
                aria_l_[step_1] ^= (mod == 0 ? '[' : mod == 1 ? ',' : mod == 2 ? ':' : mod == 3 ? 'J' : 'A');
                step_1 += 1;
            } while (step_2 > step_1);
        }
        char[] aria_m_ = "".toCharArray();
        step_1 = 0;
        step_2 = aria_m_.length;
        if ((step_2 <= 1) || (step_2 > step_1))
        {
            do
            {
                int mod = step_1 % 5;
                aria_m_[step_1] ^= (mod == 0 ? '[' : mod == 1 ? ',' : mod == 2 ? ':' : mod == 3 ? 'J' : 'A');
                step_1 += 1;
            }
            while (step_2 > step_1);
        }
        // Each unmasked array becomes one interned string, and this order fixes the indexes that
        // setKey and the init methods pass.
        messages = (new String[] 
        { 
            (new String(aria_h_)).intern(), (new String(aria_k_)).intern(), 
            (new String(aria_l_)).intern(), (new String(aria_m_)).intern()
        });
    }
    
    /**
     * Key length in bits, 128, 192 or 256 after setKey; 0 means no key, and both init methods
     * throw on it.
     */
    public int keyBits = 0;

    /**
     * Set in setKey from keyBits; it sizes encKeys at (rounds + 1) * 4 words and sets how many
     * round pairs processBlock runs.
     */
    public int rounds = 0;

    /**
     * Copy of the encoded key bytes, cloned in setKey so changes to the array returned by
     * getEncoded do not reach the schedule.
     */
    public byte[] key = null;

    /**
     * Encryption schedule of rounds + 1 four-word round keys, filled by expandKey.
     */
    public int[] encKeys = null;

    /**
     * Copy of encKeys reordered and diffused by invertKeySchedule; cleared whenever encKeys is
     * rebuilt, until initDecryptKey runs again.
     */
    public int[] decKeys = null;

    /**
     * Declares the 16-byte block that processBlock reads and writes; no key is set yet, so setKey
     * must run before any block call.
     */
    public Aria()
    {
        super();
        setBlockSize(16);
    }

    /**
     * Deciphers one 16-byte block read from <code>in</code> at offset
     * <code>inOff</code> and writes it to <code>out</code> at offset
     * <code>outOff</code>.
     * 
     * @return <code>inLen</code>, unchanged
     */
    @Override
    public int decryptBlock(byte[] in, int inOff, int inLen, byte[] out, int outOff)
    {
        // Decryption reuses the encryption round function, and only the schedule differs. in and
        // out may overlap, because processBlock reads all 16 input bytes before it writes any.
        processBlock(in, inOff, decKeys, rounds, out, outOff);
        return inLen;
    }

    /**
     * Enciphers one 16-byte block read from <code>in</code> at offset
     * <code>inOff</code> and writes it to <code>out</code> at offset
     * <code>outOff</code>.
     * 
     * @return <code>inLen</code>, unchanged
     */
    @Override
    public int encryptBlock(byte[] in, int inOff, int inLen, byte[] out, int outOff)
        throws IllegalBlockSizeException {
        // Uses encKeys and rounds, which exist only once setKey has succeeded.
        processBlock(in, inOff, encKeys, rounds, out, outOff);
        return inLen;
    }

    /**
     * Returns the size, in bits, of the key last initialized for this
     * object.
     *  
     * @return The size of the key, in bits, last initialized for this object.
     */
    public int getKeySize()
    {
        return keyBits;
    }

    /**
     * Spreads each byte the way encTable0 to encTable3 do, but without substitution. The top byte
     * is multiplied by 65793 (0x010101), the next by 16777473 (0x01000101), the next by 16842753
     * (0x01010001) and the low byte by 16843008 (0x01010100), so each copy skips one byte
     * position. For 0x01000000 the result is 0x00010101. diffuseBlock relies on this to apply only
     * the linear layer.
     */
    public static int mixWord(int lyaAt24)
    {
        int _byte1 = lyaAt24 & 0xFF;
        int _byte2 = (lyaAt24 >>> 8) & 0xFF;
        int _byte3 = (lyaAt24 >>> 16) & 0xFF;
        int _byte4 = (lyaAt24 >>> 24) & 0xFF;
        return (_byte1 * 16843008)
            ^ ((_byte4 * 65793) ^ (_byte3 * 16777473) ^ (_byte2 * 16842753));
    }

    /**
     * Builds encKeys first if it is missing. The clone keeps encKeys intact, because
     * invertKeySchedule rewrites the array it is given in place.
     */
    private void initDecryptKey() throws InvalidKeyException {
        if (keyBits == 0)
        throw new InvalidKeyException(messages[2]);
        if (encKeys == null)
        {
            if (key == null) throw new InvalidKeyException(messages[3]);
            initEncryptKey();
        }
        decKeys = encKeys.clone();
        invertKeySchedule(key, decKeys, keyBits);
    }

    /**
     * Allocates encKeys only when it is absent; setKey nulls it beforehand, so the array always
     * gets the size for the current rounds. decKeys is cleared because it was derived from the old
     * schedule.
     */
    private void initEncryptKey() throws InvalidKeyException {
        if (keyBits == 0) throw new InvalidKeyException(messages[2]);
        if (key == null) throw new InvalidKeyException(messages[3]);
        if (encKeys == null) encKeys = new int[(rounds + 1) * 4];
        decKeys = null;
        expandKey(key, encKeys, keyBits);
    }

    /**
     * Reverses the order of the round keys and passes every one except the first and last through
     * diffuseBlock, working in place. For 128 bits (16 key bytes), block 0 swaps with the
     * whitening block at word 48. The pairs (4,44), (8,40) and so on up to (20,28) are then
     * diffused and exchanged, and the loop stops at word 24, the middle block, which is diffused
     * alone. keySize must match the schedule length.
     */
    public static void invertKeySchedule(byte[] key, int[] keys,
        int keySize)
    {
        int[] temp = new int[4];
        int keyBytes = keySize / 8;
        swapWords(keys, 0, 32 + keyBytes);
        int highKeyOffset = 28 + keyBytes;
        int lowKeyOffset = 4;
        while (lowKeyOffset < highKeyOffset)
        {
            exchangeBlocks(keys, lowKeyOffset, highKeyOffset, temp);
            lowKeyOffset += 4;
            highKeyOffset -= 4;
        }
        // The middle block has no partner, so it is diffused into temp and then copied back to the
        // same offset.
        diffuseBlock(keys, lowKeyOffset, temp, 0);
        keys[lowKeyOffset] = temp[0];
        keys[(lowKeyOffset + 1)] = temp[1];
        keys[(lowKeyOffset + 2)] = temp[2];
        keys[(lowKeyOffset + 3)] = temp[3];
    }
    
    /**
     * Runs every round on one 16-byte block with the given schedule, in either direction. The
     * input becomes four big-endian words. Each round XORs in a key, substitutes through the
     * tables and mixes the words, and the last round ends in a plain S-box layer plus a whitening
     * key. The whole input is read before any output is written, so both may be the same array.
     */
    public static void processBlock(byte[] plaintext, int plaintextOffset,
        int[] keys, int rounds, byte[] ciphertext, int ciphertextOffset)
    {
        int keyOffset = 0;
        int word1 = packBytes(plaintext[plaintextOffset],
            plaintext[(plaintextOffset + 1)],
            plaintext[(plaintextOffset + 2)],
            plaintext[(plaintextOffset + 3)]);
        int word2 = packBytes(plaintext[(plaintextOffset + 4)],
            plaintext[(plaintextOffset + 5)],
            plaintext[(plaintextOffset + 6)],
            plaintext[(plaintextOffset + 7)]);
        int word3 = packBytes(plaintext[(plaintextOffset + 8)],
            plaintext[(plaintextOffset + 9)],
            plaintext[(plaintextOffset + 10)],
            plaintext[(plaintextOffset + 11)]);
        int word4 = packBytes(plaintext[(plaintextOffset + 12)],
            plaintext[(plaintextOffset + 13)],
            plaintext[(plaintextOffset + 14)],
            plaintext[(plaintextOffset + 15)]);
        // Each pass runs one odd and one even round.
        for (int i = 1; i < rounds / 2; i++)
        {
            // The loop makes rounds / 2 - 1 passes, and the odd round after it plus the output
            // layer complete the count. For 12 rounds, 5 passes use key words 0 to 39, the last
            // odd round uses 40 to 47, and the whitening uses 48 to 51.
            word1 ^= keys[(keyOffset + 0)];
            word2 ^= keys[(keyOffset + 1)];
            word3 ^= keys[(keyOffset + 2)];
            word4 ^= keys[(keyOffset + 3)];
            // Odd-round substitution indexes tables 0, 1, 2, 3 from the top byte down. Each word's
            // bytes therefore go through sBox1, sBox2, invSBox1 and invSBox2, and each result is
            // already spread over three byte positions.
            int temp1 = encTable0[(word1 >>> 24) & 0xFF]
                ^ encTable1[(word1 >>> 16) & 0xFF]
                ^ encTable2[(word1 >>> 8) & 0xFF] ^ encTable3[word1 & 0xFF];
            int temp2 = encTable0[(word2 >>> 24) & 0xFF]
                ^ encTable1[(word2 >>> 16) & 0xFF]
                ^ encTable2[(word2 >>> 8) & 0xFF] ^ encTable3[word2 & 0xFF];
            int temp3 = encTable0[(word3 >>> 24) & 0xFF]
                ^ encTable1[(word3 >>> 16) & 0xFF]
                ^ encTable2[(word3 >>> 8) & 0xFF] ^ encTable3[word3 & 0xFF];
            int temp4 = encTable0[(word4 >>> 24) & 0xFF]
                ^ encTable1[(word4 >>> 16) & 0xFF]
                ^ encTable2[(word4 >>> 8) & 0xFF] ^ encTable3[word4 & 0xFF];
            // The XOR chain and the three byte shuffles finish the diffusion across the four
            // words; the same sequence is repeated in the final odd round, in expandKey and in
            // diffuseBlock.
            temp2 ^= temp3;
            temp1 ^= temp2;
            temp3 ^= temp4 ^ temp1;
            temp4 ^= temp2;
            int temp5 = swapBytesInHalves(temp2 ^ temp3);
            temp3 = swapHalves(temp3);
            temp4 = reverseBytes(temp4);
            temp5 ^= temp3;
            temp1 ^= temp5;
            temp3 ^= temp4 ^ temp1;
            // The next round key is XORed in while the mixed words are stored, and keyOffset then
            // skips both round keys of this pass.
            word1 = keys[(keyOffset + 4)] ^ temp1;
            word2 = keys[(keyOffset + 5)] ^ temp5 ^ temp3;
            word3 = keys[(keyOffset + 6)] ^ temp3;
            word4 = keys[(keyOffset + 7)] ^ temp4 ^ temp5;
            keyOffset += 8;
            // Even-round substitution uses the tables in the order 2, 3, 0, 1, which swaps the
            // S-box each byte position gets relative to the odd round.
            temp1 = encTable2[word1 >>> 24 & 0xFF]
                ^ encTable3[word1 >>> 16 & 0xFF]
                ^ encTable0[word1 >>> 8 & 0xFF] ^ encTable1[word1 & 0xFF];
            temp2 = encTable2[word2 >>> 24 & 0xFF]
                ^ encTable3[word2 >>> 16 & 0xFF]
                ^ encTable0[word2 >>> 8 & 0xFF] ^ encTable1[word2 & 0xFF];
            temp3 = encTable2[word3 >>> 24 & 0xFF]
                ^ encTable3[word3 >>> 16 & 0xFF]
                ^ encTable0[word3 >>> 8 & 0xFF] ^ encTable1[word3 & 0xFF];
            temp4 = encTable2[word4 >>> 24 & 0xFF]
                ^ encTable3[word4 >>> 16 & 0xFF]
                ^ encTable0[word4 >>> 8 & 0xFF] ^ encTable1[word4 & 0xFF];
            temp2 ^= temp3;
            temp1 ^= temp2;
            temp3 ^= temp4 ^ temp1;
            // Even-round mixing applies the shuffles to different words and adds no key; the next
            // pass, or the final odd round, XORs one in first.
            temp5 = swapBytesInHalves(temp4 ^ temp2);
            temp4 = reverseBytes(temp2 ^ temp3) ^ temp3;
            word1 = swapHalves(temp1) ^ temp4;
            word4 = temp5 ^ temp4;
            word3 = temp3 ^ temp5 ^ word1;
            word2 = temp4 ^ word3;
        }
        // Final odd round, the same as the first half of a loop pass.
        word1 ^= keys[(keyOffset + 0)];
        word2 ^= keys[(keyOffset + 1)];
        word3 ^= keys[(keyOffset + 2)];
        word4 ^= keys[(keyOffset + 3)];
        int temp1 = encTable0[word1 >>> 24 & 0xFF]
            ^ encTable1[word1 >>> 16 & 0xFF] ^ encTable2[word1 >>> 8 & 0xFF]
            ^ encTable3[word1 & 0xFF];
        int temp2 = encTable0[word2 >>> 24 & 0xFF]
            ^ encTable1[word2 >>> 16 & 0xFF] ^ encTable2[word2 >>> 8 & 0xFF]
            ^ encTable3[word2 & 0xFF];
        int temp3 = encTable0[word3 >>> 24 & 0xFF]
            ^ encTable1[word3 >>> 16 & 0xFF] ^ encTable2[word3 >>> 8 & 0xFF]
            ^ encTable3[word3 & 0xFF];
        int temp4 = encTable0[word4 >>> 24 & 0xFF]
            ^ encTable1[word4 >>> 16 & 0xFF] ^ encTable2[word4 >>> 8 & 0xFF]
            ^ encTable3[word4 & 0xFF];
        temp2 ^= temp3;
        temp1 ^= temp2;
        temp3 ^= temp4 ^ temp1;
        temp4 ^= temp2;
        int temp5 = swapBytesInHalves(temp2 ^ temp3);
        temp3 = swapHalves(temp3);
        temp4 = reverseBytes(temp4);
        temp5 ^= temp3;
        temp1 ^= temp5;
        temp3 ^= temp4 ^ temp1;
        word1 = keys[(keyOffset + 4)] ^ temp1;
        word2 = keys[(keyOffset + 5)] ^ temp5 ^ temp3;
        word3 = keys[(keyOffset + 6)] ^ temp3;
        word4 = keys[(keyOffset + 7)] ^ temp4 ^ temp5;
        // keyOffset now points at the last four words, which the output layer uses as the
        // whitening key.
        keyOffset += 8;
        // Final substitution layer and whitening key.
        ciphertext[ciphertextOffset + 0] = (byte)((invSBox1[(word1 >>> 24 & 0xFF)])
            ^ (keys[keyOffset + 0] >>> 24));
        // Each word's output bytes use invSBox1, invSBox2, sBox1, sBox2, the even-round order,
        // with the matching byte of the key word. The (byte) cast drops everything above bit 7, so
        // the shifted key words need no mask.
        ciphertext[ciphertextOffset + 1] = (byte)((invSBox2[(word1 >>> 16 & 0xFF)])
            ^ (keys[keyOffset + 0] >>> 16));
        ciphertext[ciphertextOffset + 2] = (byte)((sBox1[(word1 >>> 8 & 0xFF)])
            ^ (keys[keyOffset + 0] >>> 8));
        ciphertext[ciphertextOffset + 3] = (byte)((sBox2[word1 & 0xFF]) ^ keys[keyOffset + 0]);
        ciphertext[ciphertextOffset + 4] = (byte)((invSBox1[(word2 >>> 24 & 0xFF)])
            ^ (keys[keyOffset + 1] >>> 24));
        ciphertext[ciphertextOffset + 5] = (byte)((invSBox2[(word2 >>> 16 & 0xFF)])
            ^ (keys[keyOffset + 1] >>> 16));
        ciphertext[ciphertextOffset + 6] = (byte)((sBox1[(word2 >>> 8 & 0xFF)])
            ^ (keys[keyOffset + 1] >>> 8));
        ciphertext[ciphertextOffset + 7] = (byte)((sBox2[word2 & 0xFF]) ^ keys[keyOffset + 1]);
        ciphertext[ciphertextOffset + 8] = (byte)((invSBox1[(word3 >>> 24 & 0xFF)])
            ^ (keys[keyOffset + 2] >>> 24));
        ciphertext[ciphertextOffset + 9] = (byte)((invSBox2[(word3 >>> 16 & 0xFF)])
            ^ (keys[keyOffset + 2] >>> 16));
        ciphertext[ciphertextOffset + 10] = (byte)((sBox1[(word3 >>> 8 & 0xFF)])
            ^ (keys[keyOffset + 2] >>> 8));
        ciphertext[ciphertextOffset + 11] = (byte)((sBox2[word3 & 0xFF]) ^ keys[keyOffset + 2]);
        ciphertext[ciphertextOffset + 12] = (byte)((invSBox1[(word4 >>> 24 & 0xFF)])
            ^ (keys[keyOffset + 3] >>> 24));
        ciphertext[ciphertextOffset + 13] = (byte)((invSBox2[(word4 >>> 16 & 0xFF)])
            ^ (keys[keyOffset + 3] >>> 16));
        ciphertext[ciphertextOffset + 14] = (byte)((sBox1[(word4 >>> 8 & 0xFF)])
            ^ (keys[keyOffset + 3] >>> 8));
        ciphertext[ciphertextOffset + 15] = (byte)((sBox2[word4 & 0xFF]) ^ keys[keyOffset + 3]);
    }

    /**
     * Builds the encryption schedule from two halves of the key. The first 16 bytes form the left
     * half, and the rest, padded with zero words, form the right half. Three chained round
     * functions with constant rows give four 128-bit registers, and each round key is one register
     * XORed with another rotated right. It writes 52, 60 or 68 words for 128, 192 or 256 bits,
     * matching (rounds + 1) * 4.
     */
    public static void expandKey(byte[] keyBytes, int[] encKeys,
        int keySize)
    {
        int[] keyRegC = new int[4];
        int[] keyRegD = new int[4];
        int[] t1 = new int[4];
        int[] t2 = {
            packBytes(keyBytes[0], keyBytes[1], keyBytes[2], keyBytes[3]),
            packBytes(keyBytes[4], keyBytes[5], keyBytes[6], keyBytes[7]),
            packBytes(keyBytes[8], keyBytes[9], keyBytes[10], keyBytes[11]),
            packBytes(keyBytes[12], keyBytes[13], keyBytes[14], keyBytes[15])
        };
        // Gives constant row 0, 1 or 2 for 128, 192 or 256 bits. Later steps move on cyclically,
        // so 192 bits uses rows 1, 2, 0.
        int extraKey = (keySize - 128) / 64;
        int[] t3 = {
            t2[0] ^ keyConstants[extraKey][0],
            t2[1] ^ keyConstants[extraKey][1],
            t2[2] ^ keyConstants[extraKey][2],
            t2[3] ^ keyConstants[extraKey][3]
        };
        // Odd round applied to the left half XOR the constant, the same steps as in processBlock.
        int t4 = encTable0[t3[0] >>> 24 & 0xFF]
            ^ encTable1[t3[0] >>> 16 & 0xFF] ^ encTable2[t3[0] >>> 8 & 0xFF]
            ^ encTable3[t3[0] & 0xFF];
        int t5 = encTable0[t3[1] >>> 24 & 0xFF]
            ^ encTable1[t3[1] >>> 16 & 0xFF] ^ encTable2[t3[1] >>> 8 & 0xFF]
            ^ encTable3[t3[1] & 0xFF];
        int t6 = encTable0[t3[2] >>> 24 & 0xFF]
            ^ encTable1[t3[2] >>> 16 & 0xFF] ^ encTable2[t3[2] >>> 8 & 0xFF]
            ^ encTable3[t3[2] & 0xFF];
        int t7 = encTable0[t3[3] >>> 24 & 0xFF]
            ^ encTable1[t3[3] >>> 16 & 0xFF] ^ encTable2[t3[3] >>> 8 & 0xFF]
            ^ encTable3[t3[3] & 0xFF];
        t5 ^= t6;
        t4 ^= t5;
        t6 ^= t7 ^ t4;
        t7 ^= t5;
        int t8 = swapBytesInHalves(t5 ^ t6);
        t6 = swapHalves(t6);
        t7 = reverseBytes(t7);
        t8 ^= t6;
        t4 ^= t8;
        t6 ^= t7 ^ t4;
        // Right half of the key: bytes 16 to 23 always and 24 to 31 only for 256 bits, with
        // missing words set to zero.
        if (keySize > 128)
        {
            keyRegC[0] = packBytes(keyBytes[16], keyBytes[17], keyBytes[18], keyBytes[19]);
            keyRegC[1] = packBytes(keyBytes[20], keyBytes[21], keyBytes[22], keyBytes[23]);
            if (keySize > 192)
            {
                keyRegC[2] = packBytes(keyBytes[24], keyBytes[25], keyBytes[26], keyBytes[27]);
                keyRegC[3] = packBytes(keyBytes[28], keyBytes[29], keyBytes[30], keyBytes[31]);
            }
            else
            {
                keyRegC[3] = 0;
                keyRegC[2] = 0;
            }
        }
        else
        {
            keyRegC[3] = 0;
            keyRegC[2] = 0;
            keyRegC[1] = 0;
            keyRegC[0] = 0;
        }
        // The second register, keyRegC, is the odd-round output XORed into the right half.
        keyRegC[0] ^= t4;
        keyRegC[1] ^= t8 ^ t6;
        keyRegC[2] ^= t6;
        keyRegC[3] ^= t7 ^ t8;
        // j moves one row further each time, cycling 0, 1, 2, 0.
        int j = extraKey == 2 ? 0 : extraKey + 1;
        t3 = new int[] {
            keyRegC[0] ^ keyConstants[j][0], keyRegC[1] ^ keyConstants[j][1],
            keyRegC[2] ^ keyConstants[j][2], keyRegC[3] ^ keyConstants[j][3]
        };
        // Even round, as in processBlock; keyRegD is its output XORed with the left half t2.
        t4 = encTable2[t3[0] >>> 24 & 0xFF]
            ^ encTable3[t3[0] >>> 16 & 0xFF] ^ encTable0[t3[0] >>> 8 & 0xFF]
            ^ encTable1[t3[0] & 0xFF];
        t5 = encTable2[t3[1] >>> 24 & 0xFF]
            ^ encTable3[t3[1] >>> 16 & 0xFF] ^ encTable0[t3[1] >>> 8 & 0xFF]
            ^ encTable1[t3[1] & 0xFF];
        t6 = encTable2[t3[2] >>> 24 & 0xFF]
            ^ encTable3[t3[2] >>> 16 & 0xFF] ^ encTable0[t3[2] >>> 8 & 0xFF]
            ^ encTable1[t3[2] & 0xFF];
        t7 = encTable2[t3[3] >>> 24 & 0xFF]
            ^ encTable3[t3[3] >>> 16 & 0xFF] ^ encTable0[t3[3] >>> 8 & 0xFF]
            ^ encTable1[t3[3] & 0xFF];
        t5 ^= t6;
        t4 ^= t5;
        t6 ^= t7 ^ t4;
        t8 = swapBytesInHalves(t7 ^ t5);
        t7 = reverseBytes(t5 ^ t6) ^ t6;
        int t9 = swapHalves(t4) ^ t7;
        t6 ^= t8 ^ t9;
        keyRegD[0] = t9 ^ t2[0];
        keyRegD[1] = t7 ^ t6 ^ t2[1];
        keyRegD[2] = t6 ^ t2[2];
        keyRegD[3] = t8 ^ t7 ^ t2[3];
        j = j == 2 ? 0 : (j + 1);
        t3 = new int[] {
            keyRegD[0] ^ keyConstants[j][0], keyRegD[1] ^ keyConstants[j][1],
            keyRegD[2] ^ keyConstants[j][2], keyRegD[3] ^ keyConstants[j][3]
        };
        // Third round, odd again; t1 is its output XORed with keyRegC, which completes the four
        // registers t2, keyRegC, keyRegD and t1.
        t4 = encTable0[t3[0] >>> 24 & 0xFF]
            ^ encTable1[t3[0] >>> 16 & 0xFF] ^ encTable2[t3[0] >>> 8 & 0xFF]
            ^ encTable3[t3[0] & 0xFF];
        t5 = encTable0[t3[1] >>> 24 & 0xFF]
            ^ encTable1[t3[1] >>> 16 & 0xFF] ^ encTable2[t3[1] >>> 8 & 0xFF]
            ^ encTable3[t3[1] & 0xFF];
        t6 = encTable0[t3[2] >>> 24 & 0xFF]
            ^ encTable1[t3[2] >>> 16 & 0xFF] ^ encTable2[t3[2] >>> 8 & 0xFF]
            ^ encTable3[t3[2] & 0xFF];
        t7 = encTable0[t3[3] >>> 24 & 0xFF]
            ^ encTable1[t3[3] >>> 16 & 0xFF] ^ encTable2[t3[3] >>> 8 & 0xFF]
            ^ encTable3[t3[3] & 0xFF];
        t5 ^= t6;
        t4 ^= t5;
        t6 ^= t7 ^ t4;
        t7 ^= t5;
        t8 = swapBytesInHalves(t5 ^ t6);
        t6 = swapHalves(t6);
        t7 = reverseBytes(t7);
        t8 ^= t6;
        t4 ^= t8;
        t6 ^= t7 ^ t4;
        t1[0] = t4 ^ keyRegC[0];
        t1[1] = t8 ^ t6 ^ keyRegC[1];
        t1[2] = t6 ^ keyRegC[2];
        t1[3] = keyRegC[3] ^ (t7 ^ t8);
        // Round keys cycle through the registers, each XORed with the next register rotated right
        // by 19, 31, 67, 97 and then 109 bits. Every key size gets words 0 to 51.
        rotateKey(t2, keyRegC, 19, encKeys, 0);
        rotateKey(keyRegC, keyRegD, 19, encKeys, 4);
        rotateKey(keyRegD, t1, 19, encKeys, 8);
        rotateKey(t1, t2, 19, encKeys, 12);
        rotateKey(t2, keyRegC, 31, encKeys, 16);
        rotateKey(keyRegC, keyRegD, 31, encKeys, 20);
        rotateKey(keyRegD, t1, 31, encKeys, 24);
        rotateKey(t1, t2, 31, encKeys, 28);
        rotateKey(t2, keyRegC, 67, encKeys, 32);
        rotateKey(keyRegC, keyRegD, 67, encKeys, 36);
        rotateKey(keyRegD, t1, 67, encKeys, 40);
        rotateKey(t1, t2, 67, encKeys, 44);
        rotateKey(t2, keyRegC, 97, encKeys, 48);
        // Longer keys add round keys here: 192 bits ends at word 59 and 256 bits at word 67.
        int ri_offset = 48 + 4;
        if (keySize > 128)
        {
            rotateKey(keyRegC, keyRegD, 97, encKeys, ri_offset);
            rotateKey(keyRegD, t1, 97, encKeys, ri_offset + 4);
            ri_offset += 8;
        }
        if (keySize > 192)
        {
            rotateKey(t1, t2, 97, encKeys, ri_offset);
            rotateKey(t2, keyRegC, 109, encKeys, ri_offset + 4);
        }
    }

    /**
     * Swaps the two bytes inside each 16-bit half, so 0xAABBCCDD becomes 0xBBAADDCC.
     */
    public static final int swapBytesInHalves(int op4)
    {
        return (op4 << 8 & 0xFF00FF00) ^ (op4 >>> 8 & 0xFF00FF);
    }

    /**
     * Swaps the 16-bit halves, so 0xAABBCCDD becomes 0xCCDDAABB.
     */
    public static final int swapHalves(int op4)
    {
        return (op4 >>> 16 & 0xFFFF) ^ (op4 << 16 & 0xFFFF0000);
    }

    /**
     * Reverses the byte order, so 0xAABBCCDD becomes 0xDDCCBBAA. The << 24 and >>> 24 terms need
     * no mask because the bits shifted in are zero.
     */
    public static final int reverseBytes(int lyaAgt24)
    {
        return (lyaAgt24 << 24) ^ (lyaAgt24 << 8 & 0xFF0000)
            ^ (lyaAgt24 >>> 8 & 0xFF00) ^ (lyaAgt24 >>> 24);
    }

    /**
     * Applies the round diffusion to four words without substitution, using mixWord in place of
     * the table lookups. All four inputs are read before any write, so result may be the same
     * block. invertKeySchedule runs it on round keys so that processBlock can also decrypt.
     */
    public static final void diffuseBlock(int[] block, int blockOffset,
        int[] result, int resultOffset)
    {
        int a0 = mixWord(block[blockOffset]);
        int a1 = mixWord(block[(blockOffset + 1)]);
        int a2 = mixWord(block[(blockOffset + 2)]);
        int a3 = mixWord(block[(blockOffset + 3)]);
        a1 ^= a2;
        a0 ^= a1;
        a2 ^= a3 ^ a0;
        a3 ^= a1;
        int mixed = swapBytesInHalves(a1 ^ a2);
        a2 = swapHalves(a2);
        a3 = reverseBytes(a3);
        mixed ^= a2;
        a0 ^= mixed;
        a2 ^= a3 ^ a0;
        result[(resultOffset + 0)] = a0;
        result[(resultOffset + 1)] = mixed ^ a2;
        result[(resultOffset + 2)] = a2;
        result[(resultOffset + 3)] = a3 ^ mixed;
    }

    /**
     * Writes source1 XOR source2 rotated right by rotate bits, with source2 read as a 128-bit
     * big-endian value whose word 0 is highest. rotate / 32 gives whole-word shifts and rotate %
     * 32 the bit shift: for 67, dest word 0 gets source2[2] >>> 3 XOR source2[1] << 29. rotate %
     * 32 must not be 0, since Java takes a shift of 32 modulo 32.
     */
    public static final void rotateKey(int[] source1, int[] source2, int rotate,
        int[] dest, int destOffset)
    {
        int rot_w = rotate / 32;
        int rot_b = rotate % 32;
        int rot_bp = 32 - rot_b;
        dest[destOffset + 0] = source1[0]
            ^ (source2[(4 - rot_w) % 4] >>> rot_b)
            ^ (source2[(7 - rot_w) % 4] << rot_bp);
        dest[destOffset + 1] = source1[1]
            ^ (source2[(5 - rot_w) % 4] >>> rot_b)
            ^ (source2[(4 - rot_w) % 4] << rot_bp);
        dest[destOffset + 2] = source1[2]
            ^ (source2[(6 - rot_w) % 4] >>> rot_b)
            ^ (source2[(5 - rot_w) % 4] << rot_bp);
        dest[destOffset + 3] = source1[3]
            ^ (source2[(7 - rot_w) % 4] >>> rot_b)
            ^ (source2[(6 - rot_w) % 4] << rot_bp);
    }

    /**
     * Swaps the four-word blocks at WO1 and WO2; invertKeySchedule uses it to exchange the first
     * and last round keys.
     */
    public static final void swapWords(int[] words, int WO1, int WO2)
    {
        for (int i = 0; i < 4; i++)
        {
            int temp = words[(WO1 + i)];
            words[(WO1 + i)] = words[(WO2 + i)];
            words[(WO2 + i)] = temp;
        }
    }

    /**
     * Diffuses the blocks at offset1 and offset2 and swaps them. The first result goes to scratch,
     * which needs four words, because the second call overwrites offset1.
     */
    public static final void exchangeBlocks(int[] block1, int offset1, int offset2,
        int[] scratch)
    {
        diffuseBlock(block1, offset1, scratch, 0);
        diffuseBlock(block1, offset2, block1, offset1);
        block1[offset2] = scratch[0];
        block1[(offset2 + 1)] = scratch[1];
        block1[(offset2 + 2)] = scratch[2];
        block1[(offset2 + 3)] = scratch[3];
    }

    /**
     * Returns every key field to its no-key value; both init methods throw until keyBits and key
     * are set again.
     */
    private void reset()
    {
        keyBits = 0;
        rounds = 0;
        key = null;
        decKeys = (encKeys = null);
    }

    /**
     * Sets the key used by this cipher. The encoded key must be 16, 24 or
     * 32 bytes long.
     * 
     * @param key The key with which to initialize this cipher.
     */
    @Override
    public void setKey(Key key)
        throws InvalidKeyException {
        if (key == null) throw new InvalidKeyException(messages[1]);
        byte[] keyBytes = key.getEncoded();
        if ((keyBytes.length != 16) && (keyBytes.length != 24) && (keyBytes.length != 32)) throw new InvalidKeyException(
                                                                                                                        messages[0] + (16 * keyBytes.length));
        // Reset comes after the null and length checks, so a rejected key leaves the previous
        // schedules in place.
        reset();
        keyBits = (8 * keyBytes.length);
        // 16, 24 or 32 bytes give 128, 192 or 256 bits, so each length that passes the check
        // matches a case.
        switch (keyBits)
        {
        case 128: 
            rounds = 12;
            break;
        case 192: 
            rounds = 14;
            break;
        case 256:
            rounds = 16;
            break;
        }
        decKeys = (encKeys = null);
        this.key = keyBytes.clone();
        // Order matters: initEncryptKey clears decKeys, and initDecryptKey copies the encKeys it
        // has just built.
        initEncryptKey();
        initDecryptKey();
    }

    /**
     * expandKey indexes these rows 0 to 2 and reads four words from each.
     */
    public static final int[][] keyConstants = {};

    /**
     * sBox1 and invSBox1 are filled as inverse mappings by the static block below, and so are
     * sBox2 and invSBox2.
     */
    public static final byte[] sBox1 = new byte[256];

    public static final byte[] sBox2 = new byte[256];

    public static final byte[] invSBox1 = new byte[256];

    public static final byte[] invSBox2 = new byte[256];
    
    // Builds the substitution boxes and their inverses from GF(2^8) arithmetic.
    static
    {
        // log[i] holds 3 to the power i in GF(2^8). Multiplying by 3 is x ^ (x << 1), and XOR with
        // 283 (0x11B) clears bit 8 when the product overflows.
        int[] log = new int[256];
        int i1 = 1;
        log[0] = 1;
        for (int i = 1; i < 256; i++)
        {
            i1 ^= i1 << 1;
            if ((i1 & 0x100) != 0) i1 ^= 283;
            log[i] = i1;
        }
        int[] nrLog = new int[256];
        // nrLog inverts log for exponents 1 to 254; entries never set stay 0, and input 0 is
        // handled separately below.
        for (int i = 1; i < 255; i++) nrLog[log[i]] = i;
        int[][] mA1 = { { 1, 0, 0, 0, 1, 1, 1, 1}, { 1, 1, 0, 0, 0, 1, 1, 1},
            { 1, 1, 1, 0, 0, 0, 1, 1}, { 1, 1, 1, 1, 0, 0, 0, 1},
            { 1, 1, 1, 1, 1, 0, 0, 0}, { 0, 1, 1, 1, 1, 1, 0, 0},
            { 0, 0, 1, 1, 1, 1, 1, 0}, { 0, 0, 0, 1, 1, 1, 1, 1}};
        int[][] mA2 = {         };
        for (int i = 0; i < 256; i++)
        {
            // Takes the multiplicative inverse as log[255 - e]: any nonzero x gives x^255 = 1, so
            // 3^(255 - e) times 3^e is 1, and 0 maps to 0.
            int inv = i == 0 ? 0 : log[255 - nrLog[i]];
            i1 = 0;
            // Affine step: bit j of the result is the XOR of mA1[k][j] over the set bits of inv,
            // read from the top bit down; 99 is then XORed in.
            for (int j = 0; j < 8; j++)
            {
                int t1 = 0;
                for (int k = 0; k < 8; k++)
                if ((inv >>> 7 - k & 0x1) != 0) t1 ^= mA1[k][j];
                i1 = i1 << 1 ^ t1;
            }
            i1 ^= 99;
            sBox1[i] = ((byte)i1);
            // Records the reverse mapping as each output value appears.
            invSBox1[i1] = ((byte)i);
        }
        for (int i = 0; i < 256; i++)
        {
            // Raises i to the 247th power by multiplying its exponent modulo 255. It then applies
            // mA2 with the bits read from the bottom up and row 7 - j, and XORs in 226.
            int inv = i == 0 ? 0 : log[(nrLog[i] * 247 % 255)];
            i1 = 0;
            for (int j = 0; j < 8; j++)
            {
                int t1 = 0;
                for (int k = 0; k < 8; k++)
                if ((inv >>> k & 0x1) != 0) t1 ^= mA2[(7 - j)][k];
                i1 = i1 << 1 ^ t1;
            }
            i1 ^= 226;
            sBox2[i] = ((byte)i1);
            invSBox2[i1] = ((byte)i);
        }
    }
    public static final int[] encTable0 = new int[256];

    public static final int[] encTable1 = new int[256];

    public static final int[] encTable2 = new int[256];

    public static final int[] encTable3 = new int[256];
    static
    {
        // Static initializers run in source order, so this block sees the finished S-boxes; placed
        // above their block, it would read unfilled arrays. Each entry spreads one S-box byte over
        // three byte positions, leaving a different one empty per table: 0x00SSSSSS, 0xSS00SSSS,
        // 0xSSSS00SS, 0xSSSSSS00.
        for (int i = 0; i < 256; i++)
        {
            encTable0[i] = ((sBox1[i] & 0xFF) * 65793);
            encTable1[i] = ((sBox2[i] & 0xFF) * 16777473);
            encTable2[i] = ((invSBox1[i] & 0xFF) * 16842753);
            encTable3[i] = ((invSBox2[i] & 0xFF) * 16843008);
        }
    }
}
