package com.lordara.provider.crypto.kcdsa;

import static org.junit.Assert.assertArrayEquals;

import java.security.MessageDigest;

import org.junit.Test;

/** The KCDSA PRNG gives the asked number of bits: whole digests at the end, the top bits of the first octet cleared. */
public class KCDSAUtilityTest {

    @Test
    public void prngKeepsOnlyTheAskedBits() throws Exception {
        byte[] key = "kcdsa seed".getBytes("US-ASCII");
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] out = new byte[38];
        KCDSAUtility.PRNG(key, out, 300, md);

        md.update(key);
        md.update((byte) 0);
        byte[] h0 = md.digest();
        md.update(key);
        md.update((byte) 1);
        byte[] h1 = md.digest();
        byte[] expected = new byte[38];
        System.arraycopy(h1, 26, expected, 0, 6);
        System.arraycopy(h0, 0, expected, 6, 32);
        expected[0] &= 0x0f;
        assertArrayEquals(expected, out);
    }
}
