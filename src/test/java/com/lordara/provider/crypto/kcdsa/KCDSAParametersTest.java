package com.lordara.provider.crypto.kcdsa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

/** Parameters carrying j, seed and count decode as the encoder writes them: flat in the one SEQUENCE. */
public class KCDSAParametersTest {

    @Test
    public void optionalFieldsDecode() throws Exception {
        // SEQUENCE { p 23, q 11, g 4, j 2, seed OCTET STRING 01 02 03, count 7 }
        byte[] encoded = {0x30, 0x14, 0x02, 0x01, 23, 0x02, 0x01, 11, 0x02, 0x01, 4, 0x02, 0x01, 2,
                0x04, 0x03, 1, 2, 3, 0x02, 0x01, 7};
        KCDSAParameters decoded = new KCDSAParameters();
        decoded._engineInit(encoded);
        assertEquals(BigInteger.valueOf(2), decoded.J);
        assertArrayEquals(new byte[] {1, 2, 3}, decoded.seed);
        assertEquals(7, decoded.count);
    }
}
