package com.lordara.provider.crypto.cipher;

import static org.junit.Assert.assertArrayEquals;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The padding of PaddableWrapper, over SEED's block size and a mode that
 * passes each block through unchanged, driven through its _engine methods.
 */
public class PaddableWrapperTest {

    private static byte[] run(PaddableWrapper w, byte[] in) throws Exception {
        byte[] out = new byte[in.length + w.MaximunPaddedCipherText + w.blockSize];
        return Arrays.copyOf(out, w._engineDoFinal(in, 0, in.length, out, 0));
    }

    private static PaddableWrapper tls(int mode) throws Exception {
        PaddableWrapper w = new PaddableWrapper(new Seed()) {
            @Override
            public int engineTransformBlock(byte[] in, int inOfs, int inLen, byte[] out, int outOfs) {
                System.arraycopy(in, inOfs, out, outOfs, inLen);
                return inLen;
            }

            @Override
            public int engineGetBlockSize() { // the self-test that guards it does not load here
                return _engineGetBlockSize();
            }

            @Override
            public int engineGetOutputSize(int inLen) { // guarded as engineGetBlockSize is
                return _engineGetOutputSize(inLen);
            }
        };
        w._engineInit(mode, new SecretKeySpec(new byte[16], "SEED"), (AlgorithmParameterSpec) null,
                new SecureRandom());
        w.padding = 2; // SSL/TLS
        return w;
    }

    @Test
    public void tlsPaddingFitsEachMessage() throws Exception {
        PaddableWrapper enc = tls(1), dec = tls(2);
        byte[] first = { 1, 2, 3 }, second = { 4, 5, 6, 7, 8 };
        assertArrayEquals(first, run(dec, run(enc, first)));
        assertArrayEquals(second, run(dec, run(enc, second)));
    }

    @Test
    public void noPaddingFinalHoldsTheBufferedBlock() throws Exception {
        PaddableWrapper w = tls(1);
        w.padding = 0; // none
        byte[] data = new byte[32];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        assertArrayEquals(new byte[0], w._engineUpdate(data, 0, 16));
        assertArrayEquals(data, w._engineDoFinal(data, 16, 16));
    }
}
