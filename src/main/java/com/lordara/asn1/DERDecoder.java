package com.lordara.asn1;

import java.io.InputStream;

/**
 * Decoder for DER: BER decoding without indefinite lengths.
 */
public class DERDecoder extends BERDecoder {

    public DERDecoder(InputStream stream) {
        super(stream);
        // DER forbids indefinite lengths, so the inherited BER decoder is told to reject them.
        allowIndefiniteLength(false);
    }

    public DERDecoder(byte[] data, int offset, int length) {
        super(data, offset, length);
        allowIndefiniteLength(false);
    }

    public DERDecoder(byte[] data) {
        this(data, 0, data.length);
    }
}
