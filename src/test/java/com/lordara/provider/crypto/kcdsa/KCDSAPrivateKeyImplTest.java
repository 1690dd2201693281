package com.lordara.provider.crypto.kcdsa;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Zeroizing a KCDSA private key also clears its seed arrays and its encoded private key. */
public class KCDSAPrivateKeyImplTest {

    @Test
    public void zeroizeClearsSeedsAndEncodedKey() {
        KCDSAPrivateKeyImpl key = new KCDSAPrivateKeyImpl();
        key.xKey = new byte[] {1, 2, 3};
        key.oupri = new byte[] {4, 5};
        key.privateKeyInfo.setPrivateKey(new byte[] {6, 7});
        key.zeroize();
        assertArrayEquals(new byte[3], key.getXKEY());
        assertArrayEquals(new byte[2], key.getOUPRI());
        assertArrayEquals(new byte[2], key.privateKeyInfo.getPrivateKey());
    }
}
