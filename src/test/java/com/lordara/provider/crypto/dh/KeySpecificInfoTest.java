package com.lordara.provider.crypto.dh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

/**
 * The counter of the X9.42 key specific info, as the key agreement sets it.
 */
public class KeySpecificInfoTest {

    @Test
    public void counterReadsBackAsSet() {
        KeySpecificInfo info = new KeySpecificInfo();
        info.setCounter(BigInteger.ONE);
        assertArrayEquals(new byte[] { 0, 0, 0, 1 }, info.counterBytes);
        assertEquals(BigInteger.ONE, info.getCounter());
    }
}
