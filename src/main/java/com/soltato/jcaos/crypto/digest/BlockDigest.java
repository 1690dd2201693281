package com.soltato.jcaos.crypto.digest;

import com.soltato.jcaos.crypto.Digest;

/**
 * Buffers input one 4-byte word at a time and hands each full word to processBlock; byteCount
 * keeps the total message length in bytes for the padding.
 */
public abstract class BlockDigest implements Digest {

    /**
     * Reported block size: 64 bytes, i.e. 16 of the 4-byte words, while the buffer itself holds
     * only one word.
     */
    private static final int blockSize = 64;

    private byte[] buffer = new byte[4];
    private int bufferOffset = 0;
    private long byteCount;

    /**
     * Creates a new BlockDigest.
     */
    public BlockDigest() {
        super();
    }

    /**
     * Creates a copy of BlockDigest.
     * 
     * @param impl
     *            BlockDigest implementation to copy.
     */
    public BlockDigest(BlockDigest impl) {
        // The buffer is deep-copied so the copy and the source can be updated independently.
        buffer = new byte[impl.buffer.length];
        System.arraycopy(impl.buffer, 0, this.buffer, 0, impl.buffer.length);
        bufferOffset = impl.bufferOffset;
        byteCount = impl.byteCount;
    }

    /**
     * Updates the Digest by processing a single byte.
     */
    @Override
    public void update(byte input) {
        buffer[bufferOffset++] = input;
        if (bufferOffset == buffer.length) {
            processBlock(buffer, 0);
            bufferOffset = 0;
        }
        // Every byte that enters through this method is counted here, so callers that skip it must
        // add to byteCount themselves.
        byteCount++;
    }

    /**
     * Updates the Digest with a byte array.
     */
    @Override
    public void update(byte[] input) {
        int offset = 0;
        int length = input.length;

        // Finish a partly filled word first, so later words can be read straight from input.
        while (bufferOffset != 0 && length > 0) {
            update(input[offset]);
            offset++;
            length--;
        }

        // Whole words go directly to processBlock. The strict comparison leaves an exactly
        // word-sized tail to the byte loop, which gives the same result.
        while (length > buffer.length) {
            processBlock(input, offset);
            offset += buffer.length;
            length -= buffer.length;
            // processBlock does not count bytes, so the count is kept here.
            byteCount += buffer.length;
        }

        // load in the remainder.
        while (length > 0) {
            update(input[offset]);
            offset++;
            length--;
        }
    }

    /**
     * Updates the Digest with a part of a byte array.
     */
    @Override
    public void update(byte[] input, int inputOffset, int length) {
        while (bufferOffset != 0 && length > 0) {
            update(input[inputOffset]);
            inputOffset++;
            length--;
        }

        while (length > buffer.length) {
            processBlock(input, inputOffset);
            inputOffset += buffer.length;
            length -= buffer.length;
            byteCount += buffer.length;
        }

        // load in the remainder.
        while (length > 0) {
            update(input[inputOffset]);
            inputOffset++;
            length--;
        }
    }

    public abstract void processLength(long length);

    /**
     * Process a word of bytes.
     * 
     * @param block
     *            The bytes to process.
     * @param off
     *            The offset in <code>block</code> to start from.
     */
    public abstract void processBlock(byte[] block, int off);

    /**
     * Resets the state of the Digest.
     */
    @Override
    public void reset() {
        byteCount = 0;

        bufferOffset = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

    /**
     * Returns the block size of the digest in bytes.
     */
    @Override
    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Appends the padding and the message bit length, then compresses the last block.
     */
    public void pad() {
        // Captured before padding bytes are added, so only message bits are counted. Example: 3
        // bytes gives 24.
        long bitLength = byteCount << 3;

        // add the pad bytes.
        update((byte) 128);

        // Zeros fill only up to the next word boundary. The rest of the block is left as zeros
        // because compress clears the word buffer.
        while (bufferOffset != 0) {
            update((byte) 0);
        }

        // Must follow the fill so that the length lands in a fresh block when the current one has
        // no room.
        processLength(bitLength);

        // Processes the final block, which holds the padding and the length.
        compress();
    }

    abstract public void compress();

    /**
     * Shared by all instances. Has160 increments it after each compression when counting is
     * enabled.
     */
    public static int runCount = 0;
}
