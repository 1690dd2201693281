package com.lordara.cryptox;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The library's cipher stream over a cipher that, as authenticated decryption
 * does, gives nothing until its final step. The cipher answers through its
 * engine methods directly, as the self-test that guards them does not load here.
 */
public class CipherInputStreamTest {

    @Test
    public void largeInputHeldBackToTheFinalStep() throws Exception {
        Cipher cipher = new Cipher(new NullCipher.NullCipherSpi() {
            @Override
            public int engineGetOutputSize(int inputLen) {
                return inputLen + 1;
            }

            @Override
            public int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
                return 0;
            }

            @Override
            public int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
                output[outputOffset] = 9;
                return 1;
            }
        }, null, "");
        cipher.isInit = true;
        CipherInputStream in = new CipherInputStream(new ByteArrayInputStream(new byte[8 << 20]), cipher);
        assertEquals(9, in.read());
        assertEquals(-1, in.read());
    }
}
