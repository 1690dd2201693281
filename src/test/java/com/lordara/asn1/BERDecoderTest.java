package com.lordara.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Reading elements one after another, as the ASN.1 types of the library do.
 */
public class BERDecoderTest {

    /** SEQUENCE { [0] IMPLICIT OCTET STRING, INTEGER } */
    @Test
    public void implicitOctetStringThenInteger() throws Exception {
        BERDecoder dec = new BERDecoder(new byte[] { 0x30, 0x06, (byte) 0x80, 0x01, 0x07, 0x02, 0x01, 0x05 });
        int seq = dec.decodeSequence();
        dec.nextIsImplicit(0x80);
        assertArrayEquals(new byte[] { 7 }, dec.decodeOctetString());
        assertEquals(5, dec.decodeIntegerAsInt());
        dec.endOf(seq);
    }

    /** An indefinite SEQUENCE holding an indefinite SEQUENCE { INTEGER 5 }, read as bytes, then INTEGER 7 */
    @Test
    public void nestedIndefiniteAnyKeepsInnerEndThenInteger() throws Exception {
        BERDecoder dec = new BERDecoder(new byte[] {
                0x30, (byte) 0x80, 0x30, (byte) 0x80, 0x02, 0x01, 0x05, 0, 0, 0, 0, 0x02, 0x01, 0x07 });
        byte[] any = dec.decodeAnyAsByteArray();
        assertArrayEquals(new byte[] { 0x30, (byte) 0x80, 0x30, (byte) 0x80, 0x02, 0x01, 0x05, 0, 0, 0, 0 }, any);
        assertEquals(7, dec.decodeIntegerAsInt());
    }

    /** OCTET STRING declaring 5 octets with only 2 left: skipping it ends in an exception */
    @Test(timeout = 5000, expected = ASN1Exception.class)
    public void skipPastEndThrows() throws Exception {
        new BERDecoder(new byte[] { 0x04, 0x05, 0x01, 0x02 }).skipNextTag();
    }
}
