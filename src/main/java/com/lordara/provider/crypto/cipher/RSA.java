/*
 * Implements an RSA cipher engine that collects caller input into blocks and pads each block,
 * raises it to the key's exponent, and reverses these steps on decryption. The padding is PKCS#1
 * v1.5 (type 1 with a private key, type 2 with a public key), OAEP with MGF1, or none. _engineInit
 * records the operation mode, random source, optional OAEP spec and key, then setKey derives
 * keyBytes, the modulus length that sizes every block. The update and final methods join buffered
 * and new bytes, hand whole blocks to encryptBlock or decryptBlock, and either keep the remainder
 * or finish it. CRT private keys go through crtModPow, which blinds the input when the public
 * exponent is present. All instances share the static hLen, which the OAEP helpers and MGF1
 * rewrite and the block and output sizes read, so those sizes follow the digest used last.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.CipherSpi;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.ShortBufferException;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.random.HashDRBG;
import com.lordara.provider.crypto.spec.RSAOAEPParameterSpec;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

/**
 * PKCS#1 format RSA operation.
 *
 * NOTE: <br>
 *   encrypt mode supports Private and Public keys <br>
 *   decrypt mode supports Private and Public keys <br>
 *
 *   initialize function supports RSAPublicKey and RSAPrivateKey only.
 *
 */
public class RSA extends CipherSpi {

    /** RSA PKCS#1 padding mode. */
    public static final int PKCS1Padding = 0;
    /** RSA OAEP padding mode. */
    public static final int OAEPPadding = 1;
    /** RSA no padding mode. */
    public static final int NoPadding = 2;
    /** RSA Auto(PKCS1 or OAEP) padding mode. */
    public static final int AutoPadding = 3;
    /** RSA OAEP 2.0 padding mode. */
    public static final int OAEP20Padding = 4;
    /** RSA OAEP 2.1 padding mode. */
    public static final int OAEP21Padding = 5;
    /** PKCS#1 minimum padding length. */
    public static final int PKCS1PAD_LEN = 11;

    /** Key for RSA operation. */
    public Key key;
    /** modulus length in bytes. */
    public int keyBytes;

    /** buffered data ready to encrypt/decrypt. */
    public byte[] bufferedData;
    /** length of buffered data. */
    public int bufferedLength;

    /** padding mode. */
    public int paddingMode;
    /** encrypt or decrypt mode. */
    public int cipherMode;

    /** digest algorithm name. */
    public String digestName;
    /** OAEP Params. */
    public RSAOAEPParameterSpec oaepparam;
    /** SecureRandom. */
    public SecureRandom random;

    /** digest output length. */
    public static int hLen;

    /** debug flag. */
    public boolean debug = false;

    /**
     *  constructor.
     */
    public RSA() {
        // The default digest name comes from the string table. MGF1 looks it up, and the OAEP
        // helpers overwrite it with the spec's algorithm when a spec was given at init, so its
        // value can change between calls.
        digestName = strings[30];
        // keyBytes stays 0 until setKey runs, so every block and output size computed before init
        // is zero.
        keyBytes = 0;
        paddingMode = PKCS1Padding;
        // Routes the defaults through the same setters used later. Neither exception can arise
        // here: _engineSetPadding compares against strings[29] first and _engineSetMode against
        // strings[28], the very entries passed in.
        try {
            _engineSetPadding(strings[29]);
            _engineSetMode(strings[28]);
        } catch (NoSuchPaddingException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Shared constant for the p − 1 and q − 1 exponent reductions and the gcd test on the blinding
     * factor.
     */
    public static final BigInteger one = BigInteger.valueOf(1);
    /**
     * Computes msg^d mod n for a CRT private key by Garner's recombination: two exponentiations
     * modulo p and q, each about half the size of n, then one combining step. The cast requires
     * key to be an RSAPrivateCrtKey, which decryptBlock and encryptBlock check before calling. The
     * primes, the private exponent and the coefficient qInv = q^-1 mod p come from the key, and
     * the result lies in [0, n).
     */
    private final BigInteger crtModPow(BigInteger msg) {
        RSAPrivateCrtKey key2 = (RSAPrivateCrtKey) key;
        BigInteger d = key2.getPrivateExponent();
        BigInteger p = key2.getPrimeP();
        BigInteger q = key2.getPrimeQ();
        key2.getPrimeExponentP();
        key2.getPrimeExponentQ();
        BigInteger qInv = key2.getCrtCoefficient();

        // blind the input with r^e, unblinded with r^-1 at the end
        BigInteger n = key2.getModulus();
        BigInteger e = key2.getPublicExponent();
        BigInteger rInv = null;
        // Blinding runs only when the modulus and a positive public exponent are present.
        // Otherwise rInv stays null and both returns skip the unblinding multiply.
        if (n != null && e != null && e.signum() > 0) {
            // A null random from init is replaced on first use here, and the new instance is kept
            // in the field for later calls, including the OAEP seed generation.
            if (random == null) random = new SecureRandom();
            BigInteger r;
            // Draws a value with n's bit length and reduces it mod n. The loop rejects 0 and any r
            // sharing a factor with n, because only coprime r has the inverse that modInverse
            // computes (it throws ArithmeticException otherwise).
            do {
                r = new BigInteger(n.bitLength(), random).mod(n);
            } while (r.signum() == 0 || !r.gcd(n).equals(one));
            rInv = r.modInverse(n);
            // (msg·r^e)^d = msg^d·r^(ed) ≡ msg^d·r mod n, so the exponentiations below work on a
            // value masked by r, and multiplying by rInv at the end leaves msg^d.
            msg = msg.multiply(r.modPow(e, n)).mod(n);
        }
        
        // m1 = msg^(d mod p-1) mod p
        BigInteger d2 = msg.mod(p);
        // By Fermat's little theorem x^(p−1) ≡ 1 mod p for x not divisible by p, so the exponent
        // can be reduced mod p − 1 without changing the result. For example, p = 11 and d = 23
        // give exponent 3. d2 holds m1 from here on.
        d2 = d2.modPow(d.mod(p.subtract(one)), p);
        
        // m2 = msg^(d mod q-1) mod q
        BigInteger m2 = msg.mod(q);
        m2 = m2.modPow(d.mod(q.subtract(one)), q);
        // If m1 equals m2, then h = qInv·(m1 − m2) mod p is 0 and the formula below reduces to m2,
        // so m2 is returned directly (unblinded when blinding ran).
        if (d2.equals(m2)) {
            return (rInv == null) ? m2 : m2.multiply(rInv).mod(n);
        }
        
        // msg = m2 + q*[qInv*(m1-m2) mod p]
        d2 = q.multiply(d2.subtract(m2).mod(p).multiply(qInv).mod(p)).add(m2);
        // Multiplying by r^-1 mod n removes the factor r that blinding left in the result.
        if (rInv != null) d2 = d2.multiply(rInv).mod(n);
        return d2;
    }
    
    /**
     * Strips a PKCS#1 type 1 block as decryptBlock passes it, straight from
     * BigInteger.toByteArray. That call drops the leading 00, so the block starts at 01. It
     * requires at least 11 bytes, a first byte of 01, at least eight FF bytes, then a 00
     * separator, and returns the bytes after the separator. decryptBlock always passes offset 0.
     */
    private final byte[] unpadType1(byte[] data, int offset, int len) throws BadPaddingException {
        int index = offset;
        if(len -1 < 10) throw new BadPaddingException(strings[25]);
        if(data[0] != 01) throw new BadPaddingException(strings[24]);
        
        while(index < len && (index == offset || data[index] == (byte)0xff)) index++;
        // With 01 at position 0, eight FF bytes put the separator at index 9, so index − offset <
        // 9 means fewer than eight. For example, 01 FF×8 00 M passes and 01 FF×7 00 M fails; a
        // block of only FF bytes ends at len and fails too.
        if(index == len || data[index] != 0 || index - offset < 9) throw new BadPaddingException(strings[17]);
        
        // Steps past the separator so the result holds only the message. A separator in the last
        // position yields an empty array.
        index++;
        byte[] result = new byte[len-index];
        System.arraycopy(data, offset+index, result, 0, len-index);
        return result;
    }

    /**
     * Builds the keyBytes-long type 1 block 00 01 FF…FF 00 M for private-key encryption.
     * paddingLen is keyBytes − 1, so the result has paddingLen + 1 bytes. Example with keyBytes
     * 128 and a 20-byte message: FF at 2..106, 00 at 107, message at 108..127.
     */
    private final byte[] padType1(byte[] data, int offset, int len, int paddingLen) {
        int index = 2;

        // len may be at most paddingLen − 10 = keyBytes − 11, leaving room for 00, 01, at least
        // eight FF bytes and the separator. The failure is an unchecked RuntimeException, unlike
        // the IllegalBlockSizeException of padType2.
        if(len > (paddingLen - 10)) throw new RuntimeException(strings[2]);
        byte[] result = new byte[paddingLen + 1];
        while(index < (paddingLen - len)) {
            result[index++] = (byte)0xff;
        }
        result[0] = 0x00;
        result[1] = 0x01;
        result[paddingLen-len] = 0x00;
        // result.length − len equals paddingLen − len + 1, the byte right after the separator, so
        // the message is right-aligned.
        System.arraycopy(data, offset, result, result.length - len, len);
        return result;
    }

    /**
     * MGF1 function implementation.
     *
     * @param seed Seed bytes buffer for algorithm.
     * @param seedOffset Starting position of seed buffer.
     * @param seedLen Length of data seed buffer.
     * @param output Output buffer. <br>
     *               The buffer must hold at least offset + maskLen bytes.
     * @param offset Starting position of output buffer.
     * @param maskLen Mask length.
     */
    public final void MGF1(byte[] seed, int seedOffset, int seedLen, byte[] output, int offset, int maskLen) {
        // The digestName lookup uses the provider named by strings[9]. A failed lookup is
        // swallowed, leaving the built-in SHA-256 instance, so the mask digest follows digestName
        // when the lookup works and SHA-256 otherwise.
        MessageDigest sha256 = new SHA256();

        try {
        	sha256 = MessageDigest.getInstance(digestName, strings[9]);
        } catch(Exception e) {}

        // Holds the 4-byte big-endian round number i, which is hashed after the seed in each
        // round.
        byte[] counter = new byte[4];
        byte[] hashed = null;

        int i = 0, pos = 0;
        // The output range is checked before anything is written, so a failed call leaves output
        // untouched.
        if( output.length < (offset + maskLen) ) throw new RuntimeException(strings[7]);
        // Each round appends Hash(seed || counter), and the last round is truncated. Example with
        // maskLen 95 and a 32-byte digest: rounds 0, 1 and 2 give 32 + 32 + 31 bytes. A maskLen of
        // 0 runs no round and leaves hLen unchanged.
        while(pos < maskLen) {
            counter[0] = (byte)((i >> 24) & 0xff);
            counter[1] = (byte)((i >> 16) & 0xff);
            counter[2] = (byte)((i >> 8) & 0xff);
            counter[3] = (byte)(i & 0xff);
            // The same digest instance serves every round, so its state is cleared before each
            // hash.
            sha256.reset();
            try {
                sha256.update(seed, seedOffset, seedLen);
                sha256.update(counter);
                hashed = sha256.digest();
            } catch(Exception e) {
                throw new RuntimeException(strings[8], e);
            }
            // Writes the shared static hLen. oaepPad and oaepEncode go on using hLen for offsets
            // after calling MGF1, so those offsets take the length of the mask digest.
            hLen = sha256.getDigestLength();
            if (pos + hLen <= maskLen) {
                System.arraycopy(hashed, 0, output, pos+offset, hLen);
                pos = pos + hLen;
            } else {
                System.arraycopy(hashed, 0, output, pos+offset, maskLen - pos);
                pos = maskLen;
            }
            i++;
        }
    }

    /**
     * MGF1 function implementation.
     *
     * @param seed Seed bytes buffer for algorithm.
     * @param seedOffset Starting position of seed buffer.
     * @param seedLen Length of data seed buffer.
     * @param maskLen Mask length.
     *
     * @return The mask, maskLen bytes long.
     */
    public byte[] MGF1(byte[] seed, int seedOffset, int seedLen, int maskLen) {
        // A fresh array of exactly maskLen bytes at offset 0 always passes the size check of the
        // other overload.
        byte[] output = new byte[maskLen];
        MGF1(seed, seedOffset, seedLen, output, 0, maskLen);
        return output;
    }

    /**
     * XORs len bytes of data1 and data2 into result. result may be data1 at the same offset, as
     * the OAEP helpers use it, because each byte is read before the same position is written. The
     * & 0xff only trims the int before the narrowing cast.
     */
    private final void xorBytes(byte[] data1, int offset1, byte[] data2, int offset2, byte[] result,
            int offsetR, int len) {
        int i = 0;
        while (i < len) {
            result[offsetR+i] = (byte)((data1[offset1+i] ^ data2[offset2+i]) & 0xff);
            i++;
        }
    }
    
    /**
     * ORs the XOR of every byte pair into diff and tests it once at the end, so all len bytes are
     * read wherever the first difference lies. len must fit both ranges, and a len of 0 returns
     * true.
     */
    private final boolean bytesEqual(byte[] data1, int offset1, byte[] data2, int offset2, int len) {
        int diff = 0;
        for(int i = 0; i < len; i++) {
            diff |= data1[offset1+i] ^ data2[offset2+i];
        }
        return diff == 0;
    }

    /* Checks lHash || PS || 0x01 || M in DB and returns M. */
    private final byte[] oaepMessage(byte[] lHash, byte[] DB) throws BadPaddingException {
        // bad starts at 1 when DB does not begin with the label hash. The scan below uses
        // arithmetic masks instead of branching on byte values. (x − 1) >>> 31 is 1 only for x = 0
        // within 0..255, so isOne and isZero are 1 exactly for the bytes 01 and 00.
        int bad = bytesEqual(lHash, 0, DB, 0, lHash.length) ? 0 : 1;
        int found = 0;
        int start = 0;
        for(int i = lHash.length; i < DB.length; i++) {
            int b = DB[i] & 0xff;
            int isOne = ((b ^ 0x01) - 1) >>> 31;
            int isZero = (b - 1) >>> 31;
            // first is 1 only at the first 01. -first is then all ones, so start takes i + 1, the
            // index just after that 01, and keeps it from then on. Example with a 32-byte hash and
            // DB = lHash 00 00 01 M: the 01 sits at 34 and start becomes 35.
            int first = isOne & ~found & 1;
            start |= (i + 1) & -first;
            // Before the first 01, any byte that is neither 00 nor 01 marks the block bad. Bytes
            // after it are message and are not tested.
            bad |= ~found & ~isZero & ~isOne & 1;
            found |= isOne;
        }
        // A DB with no 01 at all is also bad. Every failure raises the same exception, and only
        // after the whole scan.
        bad |= ~found & 1;
        if(bad != 0) throw new BadPaddingException(strings[6]);
        // The message runs from start to the end of DB and is empty when the 01 is the last byte.
        byte[] message = new byte[DB.length - start];
        System.arraycopy(DB, start, message, 0, message.length);
        return message;
    }

    /**
     * RSA Encryption padding.
     *
     * @param data Source data.
     * @param label Label bytes array for OAEP parameter.
     * @param paddingLen Padding length of destination data.
     */
    private final byte[] oaepPad(byte[] data, int offset, int len, byte[] label, int paddingLen) {
        //  Default algorithm is SHA-256
        MessageDigest sha256 = 
        	new SHA256();
        
        // Builds EM = 00 || maskedSeed || maskedDB in one keyBytes-long array, with paddingLen
        // keyBytes − 1 and DB = lHash || PS || 01 || M. With a spec, its digest replaces the
        // default SHA-256 and digestName is updated first, so MGF1 then looks up the same
        // algorithm. A failed lookup becomes a RuntimeException.
        if(oaepparam != null) {
            try {
                digestName = oaepparam.getAlgorithm();
                if(debug) System.out.println(strings[12]+digestName);
                sha256 = MessageDigest.getInstance(digestName, LordaraProvider.NAME);
            } catch(Exception e) {
                throw new RuntimeException(strings[5]
                            +oaepparam.getAlgorithm(), e);
            }
        }
        // Stored in the shared static field, which _engineGetBlockSize and _engineGetOutputSize
        // read for OAEP.
        hLen = sha256.getDigestLength();

        // The longest message is paddingLen − 2·hLen − 1 = keyBytes − 2·hLen − 2 bytes. For
        // example, a 2048-bit modulus with SHA-256 allows 256 − 64 − 2 = 190 bytes, matching the
        // OAEP encrypt block size.
        if(len > (paddingLen - 2*hLen - 1)) {
            throw new RuntimeException(strings[11]);
        }
        if(paddingLen < (2*hLen + 1)) {
            throw new RuntimeException(strings[14]);
        }

        // PS fills the gap so that M ends on the last byte. Example with a 256-byte modulus,
        // SHA-256 and a 100-byte message: psLen = 255 − 100 − 64 − 1 = 90.
        int psLen = paddingLen -len -2*hLen -1;
        byte[] PS = new byte[psLen];
        for(int i=0;i<psLen;i++) PS[i] = 0x00;

        //  now, DB is fixed. {lHash || PS || 0x01 || M}.
        byte[] DB = new byte[paddingLen+1];
        try {
            if(label == null) {
                sha256.update("".getBytes());
            } else {
                sha256.update(label);
            }
            byte[] digest = sha256.digest();
            // lHash goes after the leading 00 and the seed, at positions hLen + 1 to 2·hLen.
            System.arraycopy(digest, 0, DB, hLen+1, hLen);
        } catch(Exception e) {
            throw new RuntimeException(e.getMessage());
        }

        //  seed from the OAEP params if given, random otherwise
        byte[] seed = new byte[hLen];
        // The layout below assumes the seed is hLen bytes long, whether it comes from the spec or
        // from random.
        if(oaepparam != null && oaepparam.getSeed() != null) {
            seed = oaepparam.getSeed();
        } else {
            if(random == null) random = new SecureRandom();
            random.nextBytes(seed);
        }

        // Final offsets for a 256-byte modulus, SHA-256 and a 100-byte message: 00 at 0, seed
        // 1–32, lHash 33–64, PS 65–154, 01 at 155, M 156–255.
        DB[0] = 0x00;
        System.arraycopy(seed, 0, DB, 1, seed.length); //seed is in place.
        System.arraycopy(PS, 0, DB, 2*hLen+1, psLen);
        DB[2*hLen+1+psLen] = 0x01; // 0x01 inserted. next Msg.
        System.arraycopy(data, offset, DB, 2*hLen+2+psLen, len);
        if(debug) System.out.println(strings[10]+Hex.dumpHex(DB));

        //  masked DB, seed
        byte[] dbMask = MGF1(seed, 0, seed.length, paddingLen-hLen );
        xorBytes(DB, hLen+1, dbMask, 0, DB, hLen+1, dbMask.length);
        // seedMask is derived from maskedDB and XORed over the seed at positions 1..hLen. DB[0]
        // stays 00.
        byte[] seedMask = MGF1(DB, hLen+1, paddingLen-hLen, hLen);
        xorBytes(DB, 1, seedMask, 0, DB, 1, seedMask.length);

        if(debug) System.out.println(strings[13]+Hex.dumpHex(DB));
        return DB;
    }

    /**
     * Unpad action.
     *
     * @param data Source data.
     * @param label Label bytes array for OAEP parameter.
     */
    private byte[] oaepUnpad(byte[] data, int offset, int len, byte[] label) 
        throws BadPaddingException {
        
        // Reverses oaepPad on the keyBytes − 1 bytes that decryptBlock passes, which lack the
        // leading 00. maskedSeed is the first hLen bytes and maskedDB the rest. The digest is
        // chosen the same way as in oaepPad.
        MessageDigest sha256 = new SHA256();

        if(oaepparam != null) {
            try {
                digestName = oaepparam.getAlgorithm();

                sha256 = MessageDigest.getInstance(digestName, LordaraProvider.NAME);
            } catch(Exception e) {
                throw new RuntimeException(strings[5]
                            +oaepparam.getAlgorithm(), e);
            }
        }
        hLen = sha256.getDigestLength();
        // Fewer than 2·hLen + 1 bytes cannot hold a seed, an lHash and the 01 marker, so such
        // input is rejected before any masking.
        if(len < 2*hLen + 1) {
            throw new BadPaddingException(strings[4]);
        }
        
        //  seedMask
        byte[] seedMask = MGF1(data, offset+hLen, len-hLen, hLen);
        byte[] seed = new byte[seedMask.length];
        xorBytes(data, offset, seedMask, 0, seed, 0, seedMask.length);

        //  dbMask
        byte[] dbMask = MGF1(seed, 0, seed.length, len-hLen);
        byte[] DB = new byte[len-hLen];
        xorBytes(data, offset+hLen, dbMask, 0, DB, 0, DB.length);

        //  Hash the Label, compare.
        sha256.reset();
        byte[] Ls = null;
        try {
            if(label == null) {
                sha256.update("".getBytes());
            } else {
                sha256.update(label);
            }
            
            Ls = sha256.digest();
        } catch(Exception e) {
            throw new RuntimeException(strings[39], e);
        }
        // oaepMessage checks lHash, PS and the 01 marker and returns M. Any mismatch raises
        // BadPaddingException.
        byte[] message = oaepMessage(Ls, DB);
        if(debug) System.out.println(strings[40]+Hex.dumpHex(DB, ' '));
        return message;
    }

    /* OAEP encoding without the leading zero byte. */
    private final byte[] oaepEncode(byte[] data, int offset, int len, byte[] label,int paddingLen) {
        //  Default algorithm is SHA-256
        MessageDigest sha256 = new SHA256();

        // Produces maskedSeed || maskedDB without the leading 00. With paddingLen keyBytes − 2 the
        // array has keyBytes − 1 bytes: seed at 0, lHash at hLen, PS from 2·hLen, 01 at 2·hLen +
        // psLen, M after it. encryptBlock reads it as a big-endian integer, so for the same digest
        // and seed it gives the same value as oaepPad.
        if(oaepparam != null) {
            try {
                digestName = oaepparam.getAlgorithm();

                sha256 = MessageDigest.getInstance(digestName, LordaraProvider.NAME);
            } catch(Exception e) {
                throw new RuntimeException(strings[5]
                    +oaepparam.getAlgorithm(), e);
            }
        }
        hLen = sha256.getDigestLength();

        // The limit paddingLen − 2·hLen equals keyBytes − 2·hLen − 2, the same as in oaepPad. For
        // example, a 128-byte modulus with SHA-256 allows 62 bytes.
        if(len > (paddingLen - 2*hLen)) {
            throw new RuntimeException(strings[11]);
        }
        if(paddingLen < (2*hLen + 1)) {
            throw new RuntimeException(strings[14]);
        }

        // Example with a 128-byte modulus, SHA-256 and a 40-byte message: psLen = 126 − 40 − 64 =
        // 22, the 01 lands at 86, and M fills 87–126.
        int psLen = paddingLen -len -2*hLen;
        byte[] PS = new byte[psLen];
        for(int i=0;i<psLen;i++) PS[i] = 0x00;

        //  now, DB is fixed. {lHash || PS || 0x01 || M}.
        byte[] DB = new byte[paddingLen+1];
        try {
            if(label == null) {
                sha256.update("".getBytes());
            } else {
                sha256.update(label);
            }
            byte[] digest = sha256.digest();
            System.arraycopy(digest, 0, DB, hLen, hLen);
        } catch(Exception e) {
            throw new RuntimeException(e.getMessage());
        }

        //  seed from the OAEP params if given, random otherwise
        byte[] seed = new byte[hLen];
        if(oaepparam != null && oaepparam.getSeed() != null) {
            seed = oaepparam.getSeed();
        } else {
            if(random == null) random = new SecureRandom();
            random.nextBytes(seed);
        }

        System.arraycopy(seed, 0, DB, 0, seed.length); //seed is in place.
        System.arraycopy(PS, 0, DB, 2*hLen, psLen);
        DB[2*hLen+psLen] = 0x01; // 0x01 inserted. next Msg.
        System.arraycopy(data, offset, DB, 2*hLen+1+psLen, len);
        if(debug) System.out.println(strings[34]+Hex.dumpHex(DB));
        if(debug) System.out.println(strings[35]+(paddingLen-hLen));
        //  masked DB, seed
        byte[] dbMask = MGF1(seed, 0, seed.length, paddingLen-hLen+1 );
        if(debug) System.out.println(strings[32]+Hex.dumpHex(dbMask));
        xorBytes(DB, hLen, dbMask, 0, DB, hLen, dbMask.length);
        if(debug) System.out.println(strings[33]+Hex.dumpHex(DB));
        // The seed mask hashes the same masked range that dbMask just produced.
        byte[] seedMask = MGF1(DB, hLen, paddingLen-hLen+1, hLen);
        if(debug) System.out.println(strings[31]+Hex.dumpHex(seedMask));
        xorBytes(DB, 0, seedMask, 0, DB, 0, seedMask.length);

        if(debug) System.out.println(strings[13]+Hex.dumpHex(DB));
        return DB;
    }

    /* OAEP decoding of data without the leading zero byte. */
    private byte[] oaepDecode(byte[] data, int offset, int len, byte[] label)
            throws BadPaddingException {

        // Decodes keyBytes − 1 bytes with the same steps as oaepUnpad for OAEP20Padding, including
        // the digest choice from the spec.
        MessageDigest sha256 = new SHA256();
        if(oaepparam != null) {
            try {
                digestName = oaepparam.getAlgorithm();
                sha256 = MessageDigest.getInstance(digestName, LordaraProvider.NAME);
            } catch(Exception e) {
                throw new RuntimeException(strings[5]
                        +oaepparam.getAlgorithm(), e);
            }
        }
        hLen = sha256.getDigestLength();

        // A block of exactly 2·hLen bytes passes this check, but its DB is only the lHash, so
        // oaepMessage finds no 01 and rejects it.
        if(len < 2*hLen) {
            throw new BadPaddingException(strings[4]);
        }

        //  seedMask
        byte[] seedMask = MGF1(data, offset+hLen, len-hLen, hLen);
        byte[] seed = new byte[seedMask.length];
        xorBytes(data, offset, seedMask, 0, seed, 0, seedMask.length);

        //  dbMask
        byte[] dbMask = MGF1(seed, 0, seed.length, len -hLen);
        byte[] DB = new byte[len -hLen];
        xorBytes(data, offset+hLen, dbMask, 0, DB, 0, DB.length);

        //  Hash the Label, compare.
        sha256.reset();
        byte[] Ls = null;
        try {
            if(label == null) {
                sha256.update("".getBytes());
            } else {
                sha256.update(label);
            }
            
            Ls = sha256.digest();
        } catch(Exception e) {
            throw new RuntimeException(strings[3], e);
        }
        return oaepMessage(Ls, DB);
    }
 
    /**
     * Picks one of the two table names that decryptBlock's AutoPadding branch compares: strings[1]
     * leads to PKCS#1 type 2 unpadding, strings[0] to OAEP. data comes from toByteArray, so a type
     * 2 block has already lost its leading 00 and starts with 02. Any other first byte gives
     * strings[0].
     */
    private String detectPadding(byte[] data) {
        if(data[0] != 2) return strings[0];
        
        int index = 1;
        while(index < data.length && data[index] != 0) index++;
        int len = engineGetBlockSize();
        if((index - 2) == (len - (len - index - 1) - 3)) return strings[1];
        return strings[0];
    }

    /**
     * Builds the keyBytes-long type 2 block 00 02 PS 00 M for public-key encryption, with
     * paddingLen keyBytes − 1. PS must contain no 00, so that the first 00 after the 02 marks
     * where the message starts. A new HashDRBG is created on every call and fills a buffer the
     * size of the result.
     */
    private final byte[] padType2(byte[] data, int offset, int len, int paddingLen)
            throws IllegalBlockSizeException {
        int index = 2;
        // len may be at most keyBytes − 11, leaving at least eight PS bytes. For example, a
        // 256-byte modulus allows 245 bytes, matching _engineGetBlockSize in encrypt mode.
        if(len > (paddingLen -(PKCS1PAD_LEN -1))) {
            throw new IllegalBlockSizeException(strings[37]);
        }
        byte[] random = new byte[paddingLen+1];
        try {
            HashDRBG drbg = new HashDRBG(strings[38]);
            drbg.nextBytes(random);
        } catch(Exception e) {
            throw new RuntimeException(strings[36]); 
        }
        
        byte[] result = new byte[paddingLen + 1];
        while(index < (paddingLen - len)) {
            // Setting bit 0 and then OR-ing in the random byte makes every PS byte odd and so
            // never 00, with no retry loop. For example, random 0x00 becomes 0x01 and 0x7E becomes
            // 0x7F.
            result[index] = 0x01;
            result[index] |= (byte)(random[index] & 0xFF);
            index++;
        }
        result[0] = 0x00;
        result[1] = 0x02;
        // The separator sits at paddingLen − len, and the message is right-aligned after it as in
        // padType1.
        result[paddingLen-len] = 0x00;
        System.arraycopy(data, offset, result, result.length-len, len);

        return result;
    }

    /**
     * Checks and strips a type 2 block as toByteArray returns it, with the leading 00 already
     * gone, so 02 is expected at offset. Every byte is scanned with mask arithmetic and no early
     * exit. All checks feed one bad flag that is tested once, so the work done does not depend on
     * where the separator lies.
     */
    private final byte[] unpadType2(byte[] data, int offset, int len) throws BadPaddingException {
        // A valid block has at least 11 bytes including the 00 that toByteArray drops, so at least
        // 10 remain here.
        if(len -1 < PKCS1PAD_LEN -1) {
            throw new BadPaddingException(strings[16]);
        } 
        int bad = (data[offset] ^ 0x02) & 0xff;
        int sep = 0;
        for(int i = 1; i < len; i++) {
            // isZero is 1 for a 00 byte. (sep − 1) >>> 31 is 1 only while sep is still 0, so first
            // marks only the first 00 and sep takes its index. For example, 02 followed by nine
            // non-zero bytes and then 00 gives sep = 10.
            int isZero = ((data[offset+i] & 0xff) - 1) >>> 31;
            int first = isZero & ((sep - 1) >>> 31);
            sep |= i & -first;
        }
        // sep still 0 after the scan means the block has no separator.
        bad |= (sep - 1) >>> 31;
        // (sep − 9) >>> 31 is 1 when sep < 9, that is, when fewer than eight PS bytes lie between
        // the 02 and the separator. For example, sep 8 fails and sep 9 passes.
        bad |= (sep - (PKCS1PAD_LEN - 2)) >>> 31;
        if(bad != 0) throw new BadPaddingException(strings[15]);

        // The message starts just past the separator and is empty when the separator is the last
        // byte.
        int index = sep + 1;
        byte[] result = new byte[len-index];
        System.arraycopy(data, offset+index, result, 0, len-index);
        return result;
    }
    
    /**
     * Runs one keyBytes-long block through the key's exponent and removes the padding that
     * paddingMode names. It writes the message at out[outOff] and returns its length. A public key
     * accepts only type 1 or no padding; a private key accepts type 2, the three OAEP modes, no
     * padding or automatic detection. Padding failures raise BadPaddingException.
     */
    public final int decryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff)
            throws IllegalBlockSizeException, BadPaddingException {
        Key key0 = key;

        if(len != keyBytes) throw new IllegalBlockSizeException(strings[21]);
        BigInteger modulus, expo;
        //  decryption
        if(key0 instanceof RSAPublicKey) {
            modulus = ((RSAPublicKey)key0).getModulus();
            expo = ((RSAPublicKey)key0).getPublicExponent();
        } else {
            modulus = ((RSAPrivateKey)key0).getModulus();
            expo = ((RSAPrivateKey)key0).getPrivateExponent();
        }

        byte[] inb = new byte[len];
        System.arraycopy(in, inOff, inb, 0, len);
        // Signum 1 reads the bytes as an unsigned magnitude even when the top bit is set.
        BigInteger msg = new BigInteger(1, inb);

        //  decryption using RSA formula.
        if(key instanceof RSAPrivateCrtKey) {
            msg = crtModPow(msg);
        } else {
            msg = msg.modPow(expo, modulus);
        }
        // toByteArray gives the minimal two's-complement form. It drops leading zero bytes and
        // adds a 00 sign byte when the top bit is set, so byteM can be shorter than keyBytes or
        // one byte longer, and each branch below realigns it.
        byte[] byteM = msg.toByteArray();
        
        if(key0 instanceof RSAPublicKey) {
            if(paddingMode == PKCS1Padding) {
                // The type 1 unpadder expects byteM to start at 01, which holds because
                // toByteArray drops the leading 00.
                inb = unpadType1(byteM, 0, byteM.length);
                System.arraycopy(inb, 0, out, outOff, inb.length);
            } else	if(paddingMode == NoPadding) { //	NoPadding, the block at its full length
                inb = new byte[keyBytes];
                // Right-aligns byteM in a keyBytes array. The source offset skips a sign byte and
                // the destination offset restores missing leading zeros. For example, with
                // keyBytes 128 a 129-byte value is copied from index 1, and a 126-byte value lands
                // at 2..127.
                System.arraycopy(byteM, Math.max(0, byteM.length - keyBytes), inb, Math.max(0, keyBytes - byteM.length), Math.min(byteM.length, keyBytes));
                System.arraycopy(inb, 0, out, outOff, inb.length);
            } else {
                throw new IllegalArgumentException(strings[20]
                            +key.toString());
            }
        } else if(key0 instanceof RSAPrivateKey) {
            if(paddingMode == PKCS1Padding) {
                inb = unpadType2(byteM, 0, byteM.length);
                System.arraycopy(inb, 0, out, outOff, inb.length);
            } else if(paddingMode == OAEPPadding) {
                // OAEP decoding takes keyBytes − 1 bytes without the leading 00. A shorter value
                // is left-padded with zeros and a longer one keeps its last keyBytes − 1 bytes.
                // For example, with keyBytes 256 a 254-byte value fills 1..254 of the 255-byte
                // array.
                byte[] tmpB = new byte[keyBytes-1];
                if(tmpB.length - byteM.length > 0) {
                    System.arraycopy(byteM, 0, tmpB,
                        tmpB.length - byteM.length, byteM.length);
                } else {
                    System.arraycopy(byteM, byteM.length - tmpB.length, tmpB, 0, tmpB.length);
                }
                // The label is always null on this path, and the digest comes from oaepparam when
                // one is set.
                inb = oaepUnpad(tmpB, 0, tmpB.length, null);
                System.arraycopy(inb, 0, out, outOff, inb.length);
            } else	if(paddingMode == OAEP21Padding) {
                byte[] tmpB = new byte[keyBytes-1];
                if(tmpB.length - byteM.length > 0) {
                    System.arraycopy(byteM, 0, tmpB,
                        tmpB.length - byteM.length, byteM.length);
                } else {
                    System.arraycopy(byteM, byteM.length - tmpB.length, tmpB, 0, tmpB.length);
                }
                inb = oaepUnpad(tmpB, 0, tmpB.length, null);
                System.arraycopy(inb, 0, out, outOff, inb.length);
            } else	if(paddingMode == OAEP20Padding) {
                byte[] tmpB = new byte[keyBytes-1];
                if(tmpB.length - byteM.length > 0) {
                    System.arraycopy(byteM, 0, tmpB,
                        tmpB.length - byteM.length, byteM.length);
                } else {
                    System.arraycopy(byteM, byteM.length - tmpB.length, tmpB, 0, tmpB.length);
                }
                // OAEP20Padding realigns the same way but decodes with oaepDecode and its lower
                // length floor.
                inb = oaepDecode(tmpB, 0, tmpB.length, null);
                System.arraycopy(inb, 0, out, outOff, inb.length);
            } else	if(paddingMode == NoPadding) { //	NoPadding, the block at its full length
                inb = new byte[keyBytes];
                System.arraycopy(byteM, Math.max(0, byteM.length - keyBytes), inb, Math.max(0, keyBytes - byteM.length), Math.min(byteM.length, keyBytes));
                System.arraycopy(inb, 0, out, outOff, inb.length);
                // No padding returns the full keyBytes here instead of falling through to the
                // common return.
                return inb.length;
            } else	if(paddingMode == AutoPadding) { //  Auto
                // detectPadding's result chooses the branch. strings[1] unpads byteM directly as
                // type 2, and strings[0] realigns and OAEP-decodes as above.
                String type = detectPadding(byteM);
                if(type.equals(strings[1])) {
                    inb = unpadType2(byteM, 0, byteM.length);
                    System.arraycopy(inb, 0, out, outOff, inb.length);
                } else if(type.equals(strings[0])) {
                    byte[] tmpB = new byte[keyBytes-1];
                    if(tmpB.length - byteM.length > 0) {
                        System.arraycopy(byteM, 0, tmpB,
                            tmpB.length - byteM.length, byteM.length);
                    } else {
                        System.arraycopy(byteM, byteM.length - tmpB.length, tmpB, 0, tmpB.length);
                    }
                    inb = oaepUnpad(tmpB, 0, tmpB.length, null);
                    System.arraycopy(inb, 0, out, outOff, inb.length);
                }
            } else {
                throw new IllegalArgumentException(strings[20]
                            +key.toString());
            }
        }
        return inb.length;
    }

    /**
     * Pads len bytes from in according to paddingMode and the key type, raises the padded value to
     * the key's exponent, and writes exactly keyBytes bytes at out[outOff]. With a public key,
     * OAEPPadding and OAEP21Padding use oaepPad and OAEP20Padding uses oaepEncode. A private key
     * offers only type 1 or no padding. The padders throw when len is too large for keyBytes.
     */
    public final int encryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff) throws IllegalBlockSizeException {
        Key key0 = key;
        byte[] padded = null;

        BigInteger modulus;
        BigInteger expo;
        if(key0 instanceof RSAPublicKey) {
            //  pad with encryption type 2
            if(paddingMode == PKCS1Padding) {
                padded = padType2(in, inOff, len, keyBytes-1);
            } else if(paddingMode == OAEPPadding || paddingMode == OAEP21Padding) {
                padded = oaepPad(in, inOff, len, null, keyBytes-1);
            } else if(paddingMode == OAEP20Padding) {
                // oaepEncode gets keyBytes − 2 because it leaves out the leading 00 that oaepPad
                // writes. Both arrays encode the same integer.
                padded = oaepEncode(in, inOff, len, null, keyBytes-2);
            } else if(paddingMode == NoPadding) {
                padded = new byte[len];
                System.arraycopy(in,  inOff, padded, 0, len);
            }

            modulus = ((RSAPublicKey)key0).getModulus();
            expo = ((RSAPublicKey)key0).getPublicExponent();
        } else {
            //  pad with encryption type 1
            if(paddingMode == PKCS1Padding) {
                // The private-key branch has no OAEP path, and setKey rejects OAEPPadding with a
                // private key in encrypt mode.
                padded = padType1(in, inOff, len, keyBytes-1);
            } else if(paddingMode == NoPadding) {
                padded = new byte[len];
                System.arraycopy(in,  inOff, padded, 0, len);
            }

            modulus = ((RSAPrivateKey)key0).getModulus();
            expo = ((RSAPrivateKey)key0).getPrivateExponent();
        }

        BigInteger msg = new BigInteger(1, padded);

        //  RSA operation.
        if(key instanceof RSAPrivateCrtKey) {
            msg = crtModPow(msg);
        } else {
            msg = msg.modPow(expo, modulus);
        }

        byte[] byteM = msg.toByteArray();
        // Left-pads with zeros so that every output block is exactly keyBytes long, or drops the
        // sign byte when toByteArray returned keyBytes + 1 bytes. For example, with keyBytes 128 a
        // 125-byte result becomes three 00 bytes followed by the 125 bytes.
        if(byteM.length <= keyBytes) {
            for(int i = outOff;i < outOff + keyBytes - byteM.length;i++) out[i] = 0;
            System.arraycopy(byteM, 0, out, outOff + keyBytes - byteM.length, byteM.length);
        } else {
            System.arraycopy(byteM, byteM.length - keyBytes, out, outOff, keyBytes);
        }
        return keyBytes;
    }

    /* Reallocates the buffer when the block size changed */
    public void checkBufferedData() {
        // Every buffer accessor calls this, so a padding, mode or key change that alters the block
        // size drops any buffered bytes on next use. The array is always exactly one block long,
        // which _engineUpdate relies on when it stores a remainder.
        if(bufferedData == null || bufferedData.length != _engineGetBlockSize()) {
            bufferedData = new byte[_engineGetBlockSize()];
            bufferedLength = 0;
        }
    }

    /* copies buffered data to out and clears the buffer */
    public void getBufferedData(byte[] out, int outOff) {
        checkBufferedData();
        System.arraycopy(bufferedData, 0, out, outOff, bufferedLength);
        // Only the count is reset. The old bytes stay in the array and are overwritten by the next
        // store.
        bufferedLength = 0;
    }

    /* get buffered data length */
    public int getBufferedDataLength() {
        // Can reallocate and drop buffered bytes as a side effect, which _engineGetOutputSize also
        // triggers.
        checkBufferedData();
        return bufferedLength;
    }

    /**
     * returns block size bytes number.
     */
    @Override
    public int _engineGetBlockSize() {
        // Examples for a 2048-bit key. PKCS#1 gives 256 when decrypting and 245 when encrypting.
        // OAEP encryption gives 256 − 2 − 64 = 190 with SHA-256. The OAEP value reads the static
        // hLen, which is 0 until an OAEP helper or MGF1 has run, giving keyBytes − 2 then. Every
        // other padding mode uses keyBytes.
        if(paddingMode == PKCS1Padding) {
            if(cipherMode == Cipher.DECRYPT_MODE) return keyBytes; //  decrypt mode
            else return keyBytes -PKCS1PAD_LEN;
        } else	if(paddingMode == OAEPPadding) {
            if(cipherMode == Cipher.DECRYPT_MODE) return keyBytes; //  decrypt mode
            else return keyBytes -2 -2*hLen;
        } else if(paddingMode == NoPadding) {
            return keyBytes; //  No padding
        }
        return keyBytes; //  Total
    }

    /**
     * returns 'null'.
     */
    @Override
    public byte[] _engineGetIV() {
        return null;
    }

    /**
     * returns key size.
     */
    @Override
    public int _engineGetKeySize(Key key) throws InvalidKeyException {
        if(key instanceof RSAPublicKey) {
            // (bitLength + 7) / 8 rounds up to whole bytes, so the result is a byte count. For
            // example, 2048 bits and 2047 bits both give 256, and 2049 bits gives 257.
            return (((RSAPublicKey)key).getModulus().bitLength() +7)/8;
        } else if(key instanceof RSAPrivateKey) {
            return (((RSAPrivateKey)key).getModulus().bitLength() +7)/8;
        } else {
            // Keys that are neither RSA public nor RSA private are rejected with no message.
            throw new InvalidKeyException();
        }
    }

    /**
     * output data size.
     */
    @Override
    public int _engineGetOutputSize(int inputLen) {
        int blockLen = _engineGetBlockSize(); //  length to do RSA.
        // Counts bytes still buffered from earlier updates. The getter may reallocate the buffer
        // first, as checkBufferedData describes.
        int total = inputLen +this.getBufferedDataLength();
        int padLen = 0; //  padded Length.

        // padLen is the per-block overhead: 11 for PKCS#1, 2 + 2·hLen for OAEP, and 0 for every
        // other mode.
        if(paddingMode == PKCS1Padding) {
            padLen = PKCS1PAD_LEN;
        } else if(paddingMode == OAEPPadding) {
            padLen = 2 +2*hLen;
        }

        if(cipherMode == Cipher.DECRYPT_MODE) { //  decrypt mode
            // Only whole blocks count, each yielding at most blockLen − padLen bytes, so this is
            // an upper bound that the array-returning methods trim. For example, PKCS#1 with a
            // 2048-bit key and 512 input bytes gives 2 × 245 = 490.
            return (total/blockLen) *(blockLen - padLen);
        }
        // The number of blocks is rounded up, and each becomes keyBytes bytes. For example, PKCS#1
        // with a 2048-bit key and 300 bytes needs 2 blocks of 245, giving 512. A total of 0 gives
        // 0.
        return ((total + blockLen - 1)/blockLen) *(this.keyBytes);
    }

    /**
     * returns 'null'.
     */
    @Override
    public AlgorithmParameters _engineGetParameters() {
        return null;
    }

    /**
     * Sets mode.
     */
    @Override
    public void _engineSetMode(String mode) throws NoSuchAlgorithmException {
        // Accepts the table's mode name or an empty mode string and stores nothing, since the
        // block logic has no mode setting.
        if(!mode.equals(strings[28]) && !mode.equals(""))
            throw new NoSuchAlgorithmException(strings[27]+mode);
    }

    /**
     * Sets padding mode.
     */
    @Override
    public void _engineSetPadding(String padding) throws NoSuchPaddingException {
        // Maps a table name to paddingMode; strings[46] and strings[45] both select OAEPPadding.
        // An unknown name raises NoSuchPaddingException with the name appended and leaves
        // paddingMode unchanged.
        if(padding.equals(strings[29])) paddingMode = PKCS1Padding;
        else if(padding.equals(strings[46])) paddingMode = OAEPPadding;
        else if(padding.equals(strings[41])) paddingMode = NoPadding;
        else if(padding.equals(strings[44])) paddingMode = AutoPadding;
        else if(padding.equals(strings[45])) paddingMode = OAEPPadding;
        else	if(padding.equals(strings[42]))
            paddingMode = OAEP20Padding;
        else throw new NoSuchPaddingException(strings[43]+padding);
    }

    /**
     * Init. The parameters are ignored.
     */
    @Override
    public void _engineInit(int opmode, Key key, AlgorithmParameters params,
                SecureRandom random) throws InvalidKeyException,
                InvalidAlgorithmParameterException {
        // The AlgorithmParameters are dropped and a null spec is passed on, so this path never
        // sets an OAEP spec.
        _engineInit(opmode, key, (AlgorithmParameterSpec)null, random);
    }

    /**
     * Init without parameters.
     */
    @Override
    public void _engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        // This overload cannot declare InvalidAlgorithmParameterException, so that exception is
        // rethrown as an InvalidKeyException with the table prefix.
        try {
            _engineInit(opmode, key, (AlgorithmParameterSpec)null, random);
        } catch(InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException(strings[26]+e.getMessage());
        }
    }

    /**
     * Init.
     */
    @Override
    public void _engineInit(int opmode, Key key1, AlgorithmParameterSpec params,
                SecureRandom random) throws InvalidKeyException,
                InvalidAlgorithmParameterException {
        // cipherMode must be set before setKey, which checks it against paddingMode to reject OAEP
        // with the wrong key type.
        cipherMode = opmode;
        // random may be null. crtModPow, oaepPad and oaepEncode then create a SecureRandom when
        // they first need one.
        this.random = random;
        this.key = key1;

        // oaepparam is replaced only when an RSAOAEPParameterSpec is passed. Any other spec, or
        // null, keeps the spec from an earlier init.
        if(params != null && params instanceof RSAOAEPParameterSpec) {
            oaepparam = (RSAOAEPParameterSpec) params;
            // With debug set, the spec's algorithm and seed are printed to standard output.
            if(debug) {
                System.out.println(strings[18]+oaepparam.getAlgorithm());
                System.out.println(strings[19]+Hex.dumpHex(oaepparam.getSeed()));
            }
        }
        // setKey can throw IllegalArgumentException, which is unchecked and passes straight
        // through to the caller. Buffered input is not cleared here.
        setKey(key1);
    }

    /* Processes the whole blocks of buffered and given data and buffers the rest */
    @Override
    public int _engineUpdate(byte[] in, int inOff, int len, byte[] out, int outOff)
            throws  ShortBufferException {
        // Joins the buffered bytes and the new input, keeps the tail that does not fill a block,
        // and runs each whole block through the cipher. Example for PKCS#1 encryption with a
        // 2048-bit key: 100 buffered plus 400 new bytes make 500, two 245-byte blocks produce 512
        // bytes, and 10 bytes stay buffered.
        int buffered = getBufferedDataLength();
        byte[] data = new byte[buffered +len];
        int blockSize = _engineGetBlockSize();
        // Besides copying, this ensures bufferedData is exactly one block long, so the remainder
        // copy below always fits.
        getBufferedData(data, 0);
        System.arraycopy(in, inOff, data, buffered, len);
        int outLen = 0;
        // len now holds the remainder length, always below blockSize.
        len = data.length % blockSize;
        System.arraycopy(data, data.length -len, bufferedData, 0, len);
        // The remainder is stored before any block is processed, so it stays buffered even if a
        // block fails.
        bufferedLength = len;
        // A cipherMode other than encrypt or decrypt processes no blocks but still rebuffers the
        // remainder.
        try {
            if(cipherMode == Cipher.ENCRYPT_MODE) { //  encrypt mode
                for(int i = 0;i < data.length -len;i+= blockSize) {
                    outLen += encryptBlock(data, i, blockSize, out, outOff +outLen);
                }
            }
            if(cipherMode == Cipher.DECRYPT_MODE) { //  decrypt mode
                for(int i = 0;i < data.length -len;i+= blockSize) {
                    outLen += decryptBlock(data, i, blockSize, out, outOff +outLen);
                }
            }
        } catch(IllegalBlockSizeException e) {
            // Block-size and padding failures are both reported as ShortBufferException carrying
            // the original message.
            throw new ShortBufferException(e.getMessage());
        } catch(BadPaddingException e) {
            throw new ShortBufferException(e.getMessage());
        }
        return outLen;
    }

    /**
     * Update action returning the output data.
     *
     * @param data     Input data.
     * @param offset   Start position of input data.
     * @param len      Length of input data.
     */
    @Override
    public byte[] _engineUpdate(byte[] data, int offset, int len) {
        // Sized before the update runs, using the count that is buffered now.
        int outlen = _engineGetOutputSize(len);
        byte[] outb = new byte[outlen];
        int realOut;
        try {
            realOut = _engineUpdate(data, offset, len, outb, 0);
        } catch(ShortBufferException e) {
            // On failure the stack trace is printed and an empty array is returned. The remainder
            // has already been rebuffered by then.
            e.printStackTrace();
            realOut = 0;
        }

        // Trims the result to the bytes actually written, since the size estimate can exceed them.
        if(realOut < outlen) {
            byte[] result = new byte[realOut];
            System.arraycopy(outb, 0, result, 0, realOut);
            outb = result;
        }
        return outb;
    }

    /**
     * Do final action.
     *
     * @param in       Input data.
     * @param inOff    Start position of input data.
     * @param len      Length of input data.
     * @param out      Output data.
     * @param outOff   Start position of output data.
     */
    @Override
    public int _engineDoFinal(byte[] in, int inOff, int len, byte[] out, int outOff)
            throws IllegalBlockSizeException, BadPaddingException  {
        // Processes everything buffered plus the new input, and leaves the buffer empty because
        // getBufferedData resets its count. When encrypting, whole blocks go first and a shorter
        // remainder becomes one last padded block. With no data at all, nothing is written and 0
        // is returned. When decrypting, every block goes to decryptBlock at full block size, so
        // the total is expected to be a multiple of keyBytes.
        int buffered = getBufferedDataLength();
        byte[] data = new byte[buffered +len];
        int blockSize = _engineGetBlockSize();
        getBufferedData(data, 0);
        // The guard lets a caller pass a null in together with len 0, because System.arraycopy
        // rejects a null array even for a zero-length copy.
        if(len > 0) {
            System.arraycopy(in, inOff, data, buffered, len);
        }
        int outLen = 0;
        len = data.length % blockSize;
        if(cipherMode == Cipher.ENCRYPT_MODE) { //  encrypt mode
            for(int i = 0;i < data.length -len;i+= blockSize) {
                outLen += encryptBlock(data, i, blockSize, out, outOff + outLen);
            }
            if(len > 0) {
                // The short remainder is padded up to keyBytes by encryptBlock. For example, 300
                // bytes with PKCS#1 and a 2048-bit key give one 245-byte block and then one
                // 55-byte block.
                outLen += encryptBlock(data, (data.length-len), len, out, outOff+outLen);
            }
        }
        if(cipherMode == Cipher.DECRYPT_MODE) { //  decrypt mode
            for(int i = 0;i < data.length;i+= blockSize) {
                outLen += decryptBlock(data, i, blockSize, out, outOff + outLen);
            }
        }
        return outLen;
    }

    /**
     * Do final action. The same as _engineDoFinal plus returning output data.
     *
     * @param data     Input data.
     * @param offset   Start position of input data.
     * @param len      Length of input data.
     */
    @Override
    public byte[] _engineDoFinal(byte[] data, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
        // The estimate comes from _engineGetOutputSize and is trimmed afterwards, because removing
        // padding when decrypting yields fewer bytes than estimated.
        int outlen = _engineGetOutputSize(len);
        byte[] outb = new byte[outlen];
        int realOut = _engineDoFinal(data, offset, len, outb, 0);

        if(realOut < outlen) {
            byte[] result = new byte[realOut];
            System.arraycopy(outb, 0, result, 0, realOut);
            outb = result;
        }
        return outb;
    }

    /**
     * Sets key.
     *
     * @param key Key is needed for initialize.
     */
    public void setKey(Key key) {
        // Checks the key against the padding and cipher modes and derives keyBytes. OAEPPadding is
        // rejected for a public key when decrypting and for a private key when encrypting, since
        // encryptBlock and decryptBlock have no OAEP path for those pairs. A key of any other type
        // leaves keyBytes at 0.
        keyBytes = 0;
        if(key instanceof RSAPublicKey) {
            if(paddingMode == OAEPPadding && cipherMode == Cipher.DECRYPT_MODE)
                throw new IllegalArgumentException(strings[23]);
            // The modulus length in bytes. For example, a 2048-bit modulus gives 256, which sizes
            // every block.
            keyBytes = (((RSAPublicKey)key).getModulus().bitLength() +7)/8;
        } else if(key instanceof RSAPrivateKey || key instanceof RSAPrivateCrtKey) {   
            if(paddingMode == OAEPPadding && cipherMode == Cipher.ENCRYPT_MODE)
                throw new IllegalArgumentException(strings[22]);

            if(key instanceof RSAPrivateKey)
                keyBytes = (((RSAPrivateKey)key).getModulus().bitLength() +7)/8;
            else
                keyBytes = (((RSAPrivateCrtKey)key).getModulus().bitLength() +7)/8;
        }

        // Reached only after the checks, so a key rejected by a direct call is not stored.
        // keyBytes has already been reset to 0 by then, and _engineInit assigns key before calling
        // here.
        this.key = key;
    }
    
    /**
     * Table of names and message texts indexed throughout the class: padding and mode names,
     * digest and provider names, and exception and debug prefixes. It is filled once by the static
     * initializer, and the setters compare against its entries with equals.
     */
    public static final String[] strings;

    static {
        // 47 slots, indexes 0 to 46, which covers the highest index the methods use.
        String[] strings1 = new String[47];
        {
            // Each block turns a literal into characters, XORs every character with a key chosen
            // by its position, and stores the interned result.
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                // The key cycles with index mod 5 through 9, 80, 91 and 23. Position 4 matches no
                // case and keeps the default 75; case 3 needs no break because it is the last
                // case.
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                // The compound assignment narrows the int result back to char. All keys are below
                // 256, so only the low byte of each character changes.
                chars[index] ^= info;
            }
            // intern returns the canonical instance, so an entry is the same object as any equal
            // literal elsewhere.
            strings1[0] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[1] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[2] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[3] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[4] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[5] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[6] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[7] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[8] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            // Entry 9 is the provider name in MGF1's digest lookup.
            strings1[9] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[10] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[11] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[12] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[13] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[14] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[15] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[16] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[17] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[18] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[19] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[20] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[21] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[22] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[23] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[24] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[25] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[26] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[27] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            // Entry 28 is the mode name that the constructor applies and _engineSetMode accepts.
            strings1[28] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            // Entry 29 is the padding name that the constructor applies and _engineSetPadding maps
            // to PKCS1Padding.
            strings1[29] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            // Entry 30 is the default digest name that the constructor stores in digestName for
            // MGF1.
            strings1[30] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[31] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[32] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[33] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[34] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[35] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[36] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[37] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            // Entry 38 is the argument passed to the HashDRBG constructor in padType2.
            strings1[38] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[39] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[40] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[41] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[42] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[43] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            // Entry 44 is the padding name that _engineSetPadding maps to AutoPadding.
            strings1[44] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            strings1[45] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int info = 75;
                switch(index % 5) {
                case 0:
                info = 9;
                break;
                case 1:
                info = 80;
                break;
                case 2:
                info = 91;
                break;
                case 3:
                info = 23;
                }
                chars[index] ^= info;
            }
            // Entry 46 is the last slot; it and entry 45 both select OAEPPadding in
            // _engineSetPadding.
            strings1[46] = new String(chars).intern();
        }
        // The array reaches the static final field only after every entry is filled. Class
        // initialisation completes before any instance exists, so the constructor always sees the
        // full table.
        strings = strings1;
    }
}
