package com.soltato.jcaos.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encode and decode byte arrays (typically from binary to 7-bit ASCII 
 * encodings).
 */
public interface Encoder
{
    /**
     * Output goes to out, and an IOException from out passes to the caller. off and length select
     * the part of data to code.
     */
    int encode(byte[] data, int off, int length, OutputStream out) throws IOException;
    
    int decode(byte[] data, int off, int length, OutputStream out) throws IOException;

    /**
     * Decodes the whole string.
     */
    int decode(String data, OutputStream out) throws IOException;
}
