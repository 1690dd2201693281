package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.CipherSpi;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.provider.AutoJCE;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * Cipher engine around a {@link BlockCipher}: keeps the operation (1 encrypt,
 * 2 decrypt), the mode name, the block size and the IV; subclasses run the
 * mode over the blocks.
 */
public abstract class Wrapper extends CipherSpi {

    public Cipher algo;
    public int cipherMode;
    public int blockSize;
    public String mode;
    public byte[] iv;
    public byte[] originalIV;
    public SecureRandom random;

    public Wrapper(Cipher _algo) {
        algo = _algo;
        // Only a BlockCipher supplies a block size; otherwise blockSize stays 0.
        if (_algo instanceof BlockCipher) {
            blockSize = ((BlockCipher) _algo).blockSize();
        }
    }

    public int _engineGetBlockSize() {
        return blockSize;
    }

    public byte[] _engineGetIV() {
        // A copy, so callers cannot alter the IV in use.
        return iv == null ? null : iv.clone();
    }

    /**
     * No parameter object is made; the IV is available from _engineGetIV().
     */
    public AlgorithmParameters _engineGetParameters() {
        return null;
    }

    public void _engineSetMode(String mode) throws NoSuchAlgorithmException {
        this.mode = mode;
    }

    public void _engineInit(int opmode, Key key, SecureRandom sr) throws InvalidKeyException {
        try {
            // With a null spec no IV is set; an InvalidAlgorithmParameterException is rethrown as
            // InvalidKeyException with the same message and cause.
            _engineInit(opmode, key, (AlgorithmParameterSpec) null, sr);
        } catch (InvalidAlgorithmParameterException e) {
            throw (InvalidKeyException) new InvalidKeyException(e.getMessage()).initCause(e);
        }
    }

    public void _engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom sr)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        AlgorithmParameterSpec spec = null;
        if (params != null) {
            try {
                // Only an IV is taken from the parameters; parameters of other kinds fail as
                // InvalidAlgorithmParameterException.
                spec = params.getParameterSpec(javax.crypto.spec.IvParameterSpec.class);
            } catch (InvalidParameterSpecException e) {
                throw new InvalidAlgorithmParameterException(e.getMessage());
            }
        }
        _engineInit(opmode, key, spec, sr);
    }

    /**
     * Sets the key on the block cipher and takes the IV from an
     * IvParameterSpec, if one is given.
     */
    public void _engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom sr)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        // A platform IvParameterSpec becomes the library's, so the instanceof check below accepts
        // both.
        params = (AlgorithmParameterSpec) AutoJCE.toJCEX(params);
        if (params != null && !(params instanceof IvParameterSpec)) {
            throw new InvalidAlgorithmParameterException(params.getClass().getName());
        }
        ((BlockCipher) algo).setKey(key);
        // cipherMode and random are set only after setKey has accepted the key.
        cipherMode = opmode;
        random = sr;
        if (params != null) {
            byte[] newIV = ((IvParameterSpec) params).getIV();
            // The IV must be exactly one block, e.g. 16 bytes for SEED or ARIA.
            if (newIV.length != blockSize) {
                throw new InvalidAlgorithmParameterException(String.valueOf(newIV.length));
            }
            // Two separate copies: iv can change without changing originalIV or the caller's
            // array.
            originalIV = newIV.clone();
            iv = newIV.clone();
        } else {
            // With no IV given, both are cleared so an IV from an earlier init is not reused.
            originalIV = null;
            iv = null;
        }
    }
}
