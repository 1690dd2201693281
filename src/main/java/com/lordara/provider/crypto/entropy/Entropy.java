package com.lordara.provider.crypto.entropy;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Entropy source of the Hash_DRBG: takes entropy input (and, when
 * instantiating, a nonce) from the operating system's random generator.
 */
public class Entropy {

    /** mode of {@link #entropyCollectionOfOS}: instantiation, entropy input and nonce */
    public static final int MODE_INSTANTIATE = 0x1;
    /** mode of {@link #entropyCollectionOfOS}: reseed, entropy input only */
    public static final int MODE_RESEED = 0x0;

    public byte[] collected;

    /**
     * Collects entropyLength bytes of entropy input; for instantiation
     * (mode 0x1) a nonce of half that length follows.
     *
     * @return a buffer positioned at 0 holding the collected bytes
     */
    public ByteBuffer entropyCollectionOfOS(int entropyLength, int nonceBits, int securityStrength,
            int maxReseedLength, String hashName, int mode) {
        // nonceBits, securityStrength, maxReseedLength and hashName do not affect the length.
        int length = entropyLength;
        if (mode == MODE_INSTANTIATE) {
            // Instantiation adds a nonce of half the entropy length: 32 bytes of entropy give 48
            // in all.
            length += entropyLength / 2;
        }
        collected = new byte[length];
        new SecureRandom().nextBytes(collected);
        // The caller gets a copy; collected is kept for zeroize() to clear.
        return ByteBuffer.wrap(collected.clone());
    }

    public void zeroize() {
        if (collected != null) {
            Arrays.fill(collected, (byte) 0);
        }
    }
}
