package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.IllegalBlockSizeException;

import java.security.InvalidKeyException;
import java.security.Key;

/**
 * A block cipher algorithm (ARIA, SEED, LEA, RC5) as the mode wrappers
 * ({@link Wrapper}, {@link PaddableWrapper}) use it: a key and single-block
 * transforms.
 */
public abstract class BlockCipher extends Cipher {

    public int blockSize;

    public BlockCipher() {
        // A subclass constructor must call setBlockSize, because Wrapper reads blockSize() once,
        // when it is constructed.
        super(null, null, null);
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    /** Returns the block size in bytes. */
    public int blockSize() {
        return blockSize;
    }

    /**
     * Must succeed before encryptBlock or decryptBlock is used; Seed builds its engines here.
     */
    public abstract void setKey(Key key) throws InvalidKeyException;

    /**
     * Enciphers inLen bytes (one block) of in at inOff into out at outOff.
     *
     * @return the number of bytes written
     */
    public abstract int encryptBlock(byte[] in, int inOff, int inLen, byte[] out, int outOff)
            throws IllegalBlockSizeException;

    /**
     * Deciphers inLen bytes (one block) of in at inOff into out at outOff.
     *
     * @return the number of bytes written
     */
    public abstract int decryptBlock(byte[] in, int inOff, int inLen, byte[] out, int outOff);
}
