package com.lordara.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Bit strings set from boolean arrays, as DER puts them: the first bit is the
 * top bit of the first octet.
 */
public class ASN1BitStringTest {

    @Test
    public void bitsFillOctetsFromTheTop() {
        boolean[] bits = { true, false, true };
        ASN1BitString bs = new ASN1BitString(bits);
        assertEquals(5, bs.getUnusedBits());
        assertArrayEquals(new byte[] { (byte) 0xA0 }, bs.getAsByteArray());
        assertArrayEquals(bits, bs.getAsBooleanArray());
    }

    @Test
    public void allFalseTruncatesToEmpty() {
        ASN1BitString bs = new ASN1BitString(new boolean[] { false, false }, true);
        assertEquals(0, bs.getUnusedBits());
        assertArrayEquals(new byte[0], bs.getAsByteArray());
    }
}
