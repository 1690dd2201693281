package com.lordara.provider.crypto.entropy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

/**
 * The gathered bytes reach the hash whole in WindowsEntropy's mixed derivation,
 * a buffer longer than the hash is filled to its end, and each instance keeps its own hash.
 * Without a hash the buffer of random bytes comes back readable from its start.
 */
public class WindowsEntropyTest {

    /** A digest that keeps the input it is given. */
    static class RecordingDigest extends MessageDigest {
        byte[] input;

        RecordingDigest() {
            super("recording");
        }

        @Override
        protected void engineUpdate(byte b) {
            engineUpdate(new byte[] { b }, 0, 1);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) {
            byte[] joined = new byte[(input == null ? 0 : input.length) + len];
            if (input != null) {
                System.arraycopy(input, 0, joined, 0, input.length);
            }
            System.arraycopy(b, off, joined, joined.length - len, len);
            input = joined;
        }

        @Override
        protected byte[] engineDigest() {
            return new byte[32];
        }

        @Override
        protected void engineReset() {
        }
    }

    @Test
    public void mixedDerivationHashesEveryGatheredByte() {
        RecordingDigest recorder = new RecordingDigest();
        WindowsEntropy entropy = new WindowsEntropy("none");
        entropy.digest = recorder;

        entropy.deriveBytesMixed(0, 32, 32);

        // "null", time and free memory (8 bytes each), 100 random bytes and three 32-byte file tails
        assertEquals(4 + 8 + 8 + 100 + 3 * 32, recorder.input.length);
    }

    @Test
    public void derivationsFillTheBufferPastTheHash() throws Exception {
        WindowsEntropy entropy = new WindowsEntropy("none");
        entropy.digest = MessageDigest.getInstance("SHA-256");

        for (ByteBuffer b : new ByteBuffer[] { entropy.deriveBytes(0, 64, 32), entropy.deriveBytesMixed(0, 64, 32) }) {
            byte[] tail = new byte[32];
            b.position(32);
            b.get(tail);
            assertFalse(Arrays.equals(new byte[32], tail));
        }
    }

    @Test
    public void anotherInstanceLeavesTheHashAlone() {
        RecordingDigest recorder = new RecordingDigest();
        WindowsEntropy entropy = new WindowsEntropy("none");
        entropy.digest = recorder;
        new WindowsEntropy("none").digest = new RecordingDigest();

        entropy.deriveBytes(0, 32, 32);

        assertNotNull(recorder.input);
    }

    @Test
    public void derivationsWithoutHashReturnReadableBytes() {
        WindowsEntropy entropy = new WindowsEntropy("none");

        assertEquals(32, entropy.deriveBytes(0, 32, 32).remaining());
        assertEquals(32, entropy.deriveBytesMixed(0, 32, 32).remaining());
    }
}
