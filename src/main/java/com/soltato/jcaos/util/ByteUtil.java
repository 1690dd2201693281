package com.soltato.jcaos.util;

/**
 * Byte array helpers: joining, comparing and cutting.
 */
public class ByteUtil
{
    public static byte[] concat(byte[] a, byte[] b)
    {
        // A null side counts as empty. The result is a new array, or null when both are null, so
        // callers may change it without touching the inputs.
        if (a == null)
            return b == null ? null : b.clone();
        if (b == null)
            return a.clone();
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static boolean equals(byte[] a, byte[] b)
    {
        return java.util.Arrays.equals(a, b);
    }

    /** The bytes of src from index from to the end. */
    public static byte[] subBytes(byte[] src, int from)
    {
        // from == src.length gives an empty array.
        return subBytes(src, from, src.length - from);
    }

    public static byte[] subBytes(byte[] src, int from, int length)
    {
        // A negative length throws NegativeArraySizeException. A range past the end of src throws
        // IndexOutOfBoundsException from arraycopy.
        byte[] r = new byte[length];
        System.arraycopy(src, from, r, 0, length);
        return r;
    }
}
