package com.lordara.cryptox.util;

import java.io.IOException;

/**
 * Base64 (RFC 4648) encoding and decoding of byte arrays.
 */
public final class Base64Util {

    public static byte[] encode(byte[] data) throws IOException {
        if (data == null) {
            // Null input throws IOException, matching how decode reports malformed input.
            throw new IOException("null");
        }
        return java.util.Base64.getEncoder().encode(data);
    }

    /**
     * Decodes Base64 text; line breaks and other whitespace are ignored.
     */
    public static byte[] decode(byte[] data) throws IOException {
        if (data == null) {
            throw new IOException("null");
        }
        try {
            // The MIME decoder skips every character outside the Base64 alphabet, including line
            // breaks.
            return java.util.Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            // Rethrown as the checked type callers expect, with the cause kept.
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        }
    }
}
