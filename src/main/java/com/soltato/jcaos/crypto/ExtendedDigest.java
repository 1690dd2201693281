package com.soltato.jcaos.crypto;

/**
 * A digest that also tells the length of its internal buffer.
 */
public interface ExtendedDigest extends Digest
{
    /** The size of the internal buffer in bytes (the input block size). */
    int getByteLength();
}
