package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.SelfTestCase;

import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * Known-answer tests of the block ciphers, encryption and decryption of one
 * block: SEED (RFC 4269, B.1) and ARIA-128 (RFC 5794, A.1).
 */
public class CipherSelfTestCase implements SelfTestCase {

    /**
     * Throws KSXRuntimeException unless encryption gives expected and decryption gives back plain.
     */
    public static void check(BlockCipher cipher, String key, String plain, String expected) {
        try {
            byte[] k = Hex.parseHexaString(key);
            byte[] p = Hex.parseHexaString(plain);
            // Output buffers are sized to the plaintext, which is one 16-byte block in both
            // vectors.
            byte[] c = new byte[p.length];
            byte[] d = new byte[p.length];
            cipher.setKey(new SecretKeySpec(k, "RAW"));
            cipher.encryptBlock(p, 0, p.length, c, 0);
            cipher.decryptBlock(c, 0, c.length, d, 0);
            // Both directions must match; MessageDigest.isEqual also compares lengths.
            if (!MessageDigest.isEqual(c, Hex.parseHexaString(expected)) || !MessageDigest.isEqual(d, p)) {
                throw new KSXRuntimeException("cipher self-test failed: " + cipher.getClass().getName());
            }
        } catch (KSXRuntimeException e) {
            // Rethrown as is, so its message is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new KSXRuntimeException("cipher self-test failed: " + cipher.getClass().getName(), e);
        }
    }

    public void selfTest() throws KSXRuntimeException {
        check(new Seed(), "00000000000000000000000000000000", "000102030405060708090A0B0C0D0E0F",
                "5EBAC6E0054E166819AFF1CC6D346CDB");
        check(new Aria(), "000102030405060708090a0b0c0d0e0f", "00112233445566778899aabbccddeeff",
                "d718fbd6ab644c739da95f3be6451778");
    }
}
