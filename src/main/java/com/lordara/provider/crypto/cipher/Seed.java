package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.IllegalBlockSizeException;

import java.security.InvalidKeyException;
import java.security.Key;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED (KISA, RFC 4269): 128-bit blocks, 128-bit keys. The rounds are
 * BouncyCastle's SEED engine.
 */
public class Seed extends BlockCipher {

    public SEEDEngine encEngine;
    public SEEDEngine decEngine;

    public Seed() {
        super();
        // 16-byte blocks; Wrapper reads this value when it is constructed.
        setBlockSize(16);
    }

    @Override
    public void setKey(Key key) throws InvalidKeyException {
        if (key == null) {
            throw new InvalidKeyException("null SEED key");
        }
        byte[] keyBytes = key.getEncoded();
        // Only 128-bit keys are accepted; a null encoding is reported as length 0.
        if (keyBytes == null || keyBytes.length != 16) {
            throw new InvalidKeyException("SEED key must be 16 bytes: "
                    + (keyBytes == null ? 0 : keyBytes.length));
        }
        // A separate engine for each direction, since a SEEDEngine is initialized for only one of
        // them.
        encEngine = new SEEDEngine();
        encEngine.init(true, new KeyParameter(keyBytes));
        decEngine = new SEEDEngine();
        decEngine.init(false, new KeyParameter(keyBytes));
    }

    @Override
    public int encryptBlock(byte[] in, int inOff, int inLen, byte[] out, int outOff)
            throws IllegalBlockSizeException {
        // Exactly one full block is taken.
        if (inLen != 16) {
            throw new IllegalBlockSizeException(String.valueOf(inLen));
        }
        // Returns the number of bytes written, 16.
        return encEngine.processBlock(in, inOff, out, outOff);
    }

    @Override
    public int decryptBlock(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        return decEngine.processBlock(in, inOff, out, outOff);
    }
}
