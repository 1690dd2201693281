/*
 * Abstract base for cipher engines. Every engine method the JCA Cipher calls first runs
 * SelfTest.checkKSXRunnable, then delegates to the matching _engine method with the same arguments
 * and returns its result unchanged. Subclasses put their logic in the _engine methods, and the
 * check runs before each init, update, final, size, parameter, mode, padding, wrap and unwrap
 * call.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.SelfTest;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public abstract class CipherSpi extends javax.crypto.CipherSpi {
    public static int bypassFlag = 0;

    /**
     * Must write its output into output at outputOffset and return the count written;
     * CipherInputStream sizes its buffer with _engineGetOutputSize so that this fits.
     */
    public abstract int _engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException, IllegalBlockSizeException, BadPaddingException;

    public abstract void _engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException;

    public abstract void _engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException;

    /**
     * Returns the number of bytes written, which may be 0 when input is kept back;
     * CipherInputStream treats 0 as a cue to read more input.
     */
    public abstract int _engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException;

    public abstract byte[] _engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException;

    public abstract byte[] _engineUpdate(byte[] input, int inputOffset, int inputLen);

    public abstract int _engineGetBlockSize();

    public abstract void _engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException;

    /**
     * CipherInputStream and its close size their buffers from this value, with inputLen 0 for the
     * final block, so it must cover bytes already held as well as inputLen.
     */
    public abstract int _engineGetOutputSize(int inputLen);

    public abstract AlgorithmParameters _engineGetParameters();

    public abstract void _engineSetMode(String mode) throws NoSuchAlgorithmException;

    public abstract void _engineSetPadding(String padding) throws NoSuchPaddingException;

    public abstract byte[] _engineGetIV();

    /**
     * Key size in bits is the encoded length times 8, so a 16-byte key gives 128; a null key
     * throws UnsupportedOperationException rather than InvalidKeyException.
     */
    public int _engineGetKeySize(Key key) throws InvalidKeyException {
        if (key == null) {
            throw new UnsupportedOperationException();
        }
        return key.getEncoded().length * 8;
    }

    /**
     * Key wrapping and unwrapping throw UnsupportedOperationException unless a subclass overrides
     * them.
     */
    public Key _engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType) throws InvalidKeyException, NoSuchAlgorithmException {
        throw new UnsupportedOperationException();
    }

    public byte[] _engineWrap(Key key) throws IllegalBlockSizeException, InvalidKeyException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        // The self-test check runs before the engine, so the engine is reached only if the check
        // returns; the same order holds in every engine method below.
        SelfTest.checkKSXRunnable();
        return this._engineDoFinal(input, inputOffset, inputLen, output, outputOffset);
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameters algorithmParameters, SecureRandom secureRandom) throws InvalidKeyException, InvalidAlgorithmParameterException {
        SelfTest.checkKSXRunnable();
        this._engineInit(opmode, key, algorithmParameters, secureRandom);
    }

    @Override
    public void engineInit(int opmode, Key key, SecureRandom secureRandom) throws InvalidKeyException {
        SelfTest.checkKSXRunnable();
        this._engineInit(opmode, key, secureRandom);
    }

    @Override
    public int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException {
        SelfTest.checkKSXRunnable();
        return this._engineUpdate(input, inputOffset, inputLen, output, outputOffset);
    }

    @Override
    public int engineGetBlockSize() {
        SelfTest.checkKSXRunnable();
        return this._engineGetBlockSize();
    }

    @Override
    public int engineGetKeySize(Key key) throws InvalidKeyException {
        SelfTest.checkKSXRunnable();
        return this._engineGetKeySize(key);
    }

    @Override
    public byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        SelfTest.checkKSXRunnable();
        return this._engineUpdate(input, inputOffset, inputLen);
    }

    @Override
    public byte[] engineGetIV() {
        SelfTest.checkKSXRunnable();
        return this._engineGetIV();
    }

    @Override
    public int engineGetOutputSize(int inputLen) {
        SelfTest.checkKSXRunnable();
        return this._engineGetOutputSize(inputLen);
    }

    @Override
    public AlgorithmParameters engineGetParameters() {
        SelfTest.checkKSXRunnable();
        return this._engineGetParameters();
    }

    @Override
    public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException {
        SelfTest.checkKSXRunnable();
        return this._engineDoFinal(input, inputOffset, inputLen);
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidKeyException, InvalidAlgorithmParameterException {
        SelfTest.checkKSXRunnable();
        this._engineInit(opmode, key, algorithmParameterSpec, secureRandom);
    }

    @Override
    public void engineSetMode(String mode) throws NoSuchAlgorithmException {
        SelfTest.checkKSXRunnable();
        this._engineSetMode(mode);
    }

    @Override
    public void engineSetPadding(String padding) throws NoSuchPaddingException {
        SelfTest.checkKSXRunnable();
        this._engineSetPadding(padding);
    }

    @Override
    public Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType) throws InvalidKeyException, NoSuchAlgorithmException {
        SelfTest.checkKSXRunnable();
        return this._engineUnwrap(wrappedKey, wrappedKeyAlgorithm, wrappedKeyType);
    }

    @Override
    public byte[] engineWrap(Key key) throws IllegalBlockSizeException, InvalidKeyException {
        SelfTest.checkKSXRunnable();
        return this._engineWrap(key);
    }
}
