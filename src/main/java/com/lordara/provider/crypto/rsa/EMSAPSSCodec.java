package com.lordara.provider.crypto.rsa;

import java.security.MessageDigest;

/**
 * EMSA-PSS encoding and verification (RFC 8017, 9.1) with MGF1 over the
 * same hash function.
 */
public class EMSAPSSCodec {

    public MessageDigest digest;

    public EMSAPSSCodec(MessageDigest digest) {
        this.digest = digest;
    }

    /** MGF1(seed, maskLen) */
    public byte[] mgf1(byte[] seed, int maskLen) throws CloneNotSupportedException {
        // Works on a clone, so the shared digest's state is untouched; throws if the digest cannot
        // be cloned.
        MessageDigest md = (MessageDigest) digest.clone();
        int hLen = md.getDigestLength();
        byte[] mask = new byte[maskLen];
        byte[] counter = new byte[4];
        // The counter i is written as 4 big-endian bytes. For maskLen 223 and hLen 32, i runs 0 to
        // 6, and the last pass copies 31 bytes.
        for (int i = 0, off = 0; off < maskLen; i++, off += hLen) {
            counter[0] = (byte) (i >>> 24);
            counter[1] = (byte) (i >>> 16);
            counter[2] = (byte) (i >>> 8);
            counter[3] = (byte) i;
            md.reset();
            md.update(seed);
            md.update(counter);
            byte[] h = md.digest();
            System.arraycopy(h, 0, mask, off, Math.min(hLen, maskLen - off));
        }
        return mask;
    }

    /** H = Hash(0x00 * 8 || mHash || salt) */
    public byte[] hashPrime(byte[] mHash, byte[] salt, int saltOff, int sLen) throws CloneNotSupportedException {
        MessageDigest md = (MessageDigest) digest.clone();
        md.reset();
        // Eight zero bytes come before mHash and the salt in the hashed input.
        md.update(new byte[8]);
        md.update(mHash);
        md.update(salt, saltOff, sLen);
        return md.digest();
    }

    /**
     * Encodes the message hash into an emBits-bit encoded message.
     */
    public byte[] encode(byte[] mHash, int emBits, byte[] salt) throws CloneNotSupportedException {
        int hLen = mHash.length;
        int sLen = salt.length;
        int emLen = (emBits + 7) / 8;
        // Needs room for the hash, the salt, the 0x01 separator and the 0xBC trailer. With emBits
        // 2047 (emLen 256) and hLen 32, the salt can be at most 222 bytes.
        if (emLen < hLen + sLen + 2) {
            throw new IllegalArgumentException("encoding error: " + emLen);
        }
        byte[] h = hashPrime(mHash, salt, 0, sLen);
        byte[] db = new byte[emLen - hLen - 1];
        // DB is zeros, then 0x01, then the salt; its length is emLen - hLen - 1, for example 223.
        db[db.length - sLen - 1] = 0x01;
        System.arraycopy(salt, 0, db, db.length - sLen, sLen);
        byte[] dbMask = mgf1(h, db.length);
        for (int i = 0; i < db.length; i++) {
            db[i] ^= dbMask[i];
        }
        // Clears the top 8 * emLen - emBits bits. For emBits 2047 that is one bit, giving mask
        // 0x7F.
        db[0] &= (byte) (0xFF >>> (8 * emLen - emBits));
        byte[] em = new byte[emLen];
        System.arraycopy(db, 0, em, 0, db.length);
        System.arraycopy(h, 0, em, db.length, hLen);
        em[emLen - 1] = (byte) 0xBC;
        return em;
    }

    /**
     * Checks an emBits-bit encoded message against the message hash, for a
     * salt of sLen bytes.
     */
    public boolean decode(byte[] mHash, byte[] em, int emBits, int sLen) throws CloneNotSupportedException {
        int hLen = mHash.length;
        int emLen = (emBits + 7) / 8;
        // Length, size and trailer are checked before any hashing.
        if (em.length != emLen || emLen < hLen + sLen + 2 || em[emLen - 1] != (byte) 0xBC) {
            return false;
        }
        int dbLen = emLen - hLen - 1;
        int topMask = 0xFF >>> (8 * emLen - emBits);
        // Bits above emBits must already be zero in the input.
        if ((em[0] & ~topMask & 0xFF) != 0) {
            return false;
        }
        byte[] h = new byte[hLen];
        System.arraycopy(em, dbLen, h, 0, hLen);
        byte[] db = mgf1(h, dbLen);
        for (int i = 0; i < dbLen; i++) {
            db[i] ^= em[i];
        }
        // Clears the same top bits before the padding is checked.
        db[0] &= (byte) topMask;
        for (int i = 0; i < dbLen - sLen - 1; i++) {
            if (db[i] != 0) {
                return false;
            }
        }
        if (db[dbLen - sLen - 1] != 0x01) {
            return false;
        }
        // The salt is the last sLen bytes of the unmasked DB.
        return MessageDigest.isEqual(h, hashPrime(mHash, db, dbLen - sLen, sLen));
    }
}
