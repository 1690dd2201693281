package com.lordara.asn1;

import java.io.ByteArrayOutputStream;

/**
 * Encoder writing DER: every value with its definite length, into a byte
 * array that {@link #toByteArray()} returns.
 */
public class DEREncoder extends BEREncoder {

    /**
     * This is the stream the base encoder writes to. Values still open are buffered elsewhere
     * until they end.
     */
    public ByteArrayOutputStream buffer;

    public DEREncoder() {
        this(new ByteArrayOutputStream());
    }

    private DEREncoder(ByteArrayOutputStream buffer) {
        super(buffer);
        this.buffer = buffer;
    }

    /**
     * Closes any value still open and returns the encoding.
     */
    public byte[] toByteArray() throws ASN1Exception {
        // finish() must run first, or the contents of still-open values never reach buffer.
        finish();
        return buffer.toByteArray();
    }
}
