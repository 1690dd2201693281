package com.soltato.jcaos.util.encoders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Hex encoding on the library's HexEncoder.
 */
public class Hex
{
    /** Shared switch read by HexEncoder, HexCodec and Utf8Util; off for whole-input coding. */
    public static boolean toggle;

    private static final Encoder encoder = new HexEncoder();

    public static byte[] encode(byte[] data)
    {
        // A null array throws NullPointerException here, before any encoding.
        return encode(data, 0, data.length);
    }

    public static byte[] encode(byte[] data, int off, int length)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try
        {
            // The target is memory, so an IOException can only come from the encoder. It is turned
            // into an unchecked exception because these helpers declare none.
            encoder.encode(data, off, length, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception encoding Hex string: " + e);
        }
        return bOut.toByteArray();
    }

    public static byte[] decode(String data)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try
        {
            encoder.decode(data, bOut);
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception decoding Hex string: " + e);
        }
        return bOut.toByteArray();
    }
}
