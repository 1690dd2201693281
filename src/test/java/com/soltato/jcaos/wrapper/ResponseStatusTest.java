package com.soltato.jcaos.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.soltato.jcaos.asn1.ASN1Encodable;

import org.junit.Test;

/**
 * Describing a response status leaves the library-wide switches as they were.
 */
public class ResponseStatusTest {

    @Test
    public void toStringLeavesTheSharedFlagAlone() {
        ResponseStatus.checkCounter = 1;
        try {
            assertEquals("okay", ResponseStatus.fromBytes(new byte[] { (byte) 0x80, 0, 0, 0, 0, 0 }).toString());
            assertFalse(ASN1Encodable.checkFlag);
        } finally {
            ResponseStatus.checkCounter = 0;
            ASN1Encodable.checkFlag = false;
        }
    }
}
