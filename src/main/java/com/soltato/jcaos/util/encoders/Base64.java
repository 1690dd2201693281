package com.soltato.jcaos.util.encoders;

/**
 * Base64 (RFC 4648) of byte arrays and strings, on BouncyCastle's encoder.
 */
public class Base64
{
    public static byte[] encode(byte[] data)
    {
        // The output is ASCII Base64 padded to a multiple of 4. For example, 3 input bytes give 4
        // output bytes and 4 input bytes give 8.
        return org.bouncycastle.util.encoders.Base64.encode(data);
    }

    public static byte[] decode(byte[] data)
    {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }

    public static byte[] decode(String data)
    {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
