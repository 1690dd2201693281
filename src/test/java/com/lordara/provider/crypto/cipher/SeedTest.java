package com.lordara.provider.crypto.cipher;

import static org.junit.Assert.assertArrayEquals;

import java.security.InvalidKeyException;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

/**
 * SEED block cipher as the mode wrappers and CipherSelfTestCase use it.
 */
public class SeedTest {

    private static void check(String key, String plain, String cipher) throws Exception {
        Seed seed = new Seed();
        // SEED keys are 16 bytes, given here as 32 hex digits.
        seed.setKey(new SecretKeySpec(Hex.decode(key), "SEED"));
        byte[] out = new byte[16];
        // One 16-byte block at a time, with no mode or padding at this level.
        seed.encryptBlock(Hex.decode(plain), 0, 16, out, 0);
        assertArrayEquals(Hex.decode(cipher), out);
        byte[] back = new byte[16];
        // Decrypting the output must give back the plaintext, so both directions are checked.
        seed.decryptBlock(out, 0, 16, back, 0);
        assertArrayEquals(Hex.decode(plain), back);
    }

    /** RFC 4269, appendix B. */
    @Test
    public void knownAnswers() throws Exception {
        check("00000000000000000000000000000000", "000102030405060708090A0B0C0D0E0F",
                "5EBAC6E0054E166819AFF1CC6D346CDB");
        check("000102030405060708090A0B0C0D0E0F", "00000000000000000000000000000000",
                "C11F22F20140505084483597E4370F43");
        check("4706480851E61BE85D74BFB3FD956185", "83A2F8A288641FB9A4E9A5CC2F131C7D",
                "EE54D13EBCAE706D226BC3142CD40D4A");
    }

    @Test(expected = InvalidKeyException.class)
    public void wrongKeyLengthIsRefused() throws Exception {
        // A 24-byte key is refused because SEED accepts only 128-bit keys.
        new Seed().setKey(new SecretKeySpec(new byte[24], "SEED"));
    }
}
