package com.lordara.cryptox;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The library's cipher stream over a pass-through cipher whose final step
 * gives one closing byte, as a padding cipher gives its last block. The
 * cipher answers through its engine methods directly, as the library's
 * self-test, which guards them, does not load here.
 */
public class CipherOutputStreamTest {

    @Test
    public void secondCloseWritesNothingMore() throws Exception {
        Cipher cipher = new Cipher(new NullCipher.NullCipherSpi() {
            @Override
            public byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
                return _engineUpdate(input, inputOffset, inputLen);
            }

            @Override
            public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) {
                return new byte[] { 9 };
            }
        }, null, "");
        cipher.isInit = true;
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        CipherOutputStream out = new CipherOutputStream(sink, cipher);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        out.close();
        assertArrayEquals(new byte[] { 1, 2, 3, 9 }, sink.toByteArray());
    }
}
