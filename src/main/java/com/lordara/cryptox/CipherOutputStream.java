/*
 * Wraps an output stream so each write goes through cipher.update and whatever the cipher returns
 * is written to the inner stream at once. close runs doFinal once, writes its output, then flushes
 * and closes the inner stream. The one-argument constructor uses a NullCipher.
 */
package com.lordara.cryptox;

import java.io.IOException;
import java.io.OutputStream;

public class CipherOutputStream extends javax.crypto.CipherOutputStream {
    public Cipher cipher;
    /**
     * Makes close run once: a second call returns before doFinal, so the final block is never
     * written twice.
     */
    public boolean closed = false;
    public byte[] singleByte = new byte[1];

    public CipherOutputStream(OutputStream outputStream) {
        this(outputStream, new NullCipher());
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            // The final output is written before flush and close so the trailing bytes reach the
            // inner stream.
            byte[] output = this.cipher.doFinal();
            if (output != null) {
                this.out.write(output, 0, output.length);
            }
        }
        catch (Exception exception) {
            // Any failure is printed, then rethrown as IOException carrying only the message.
            exception.printStackTrace();
            throw new IOException(exception.getMessage());
        }
        this.flush();
        super.close();
        return;
    }

    @Override
    public void flush() throws IOException {
        // Flushes the inner stream only; bytes the cipher still holds wait for close.
        super.flush();
    }

    @Override
    public void write(int value) throws IOException {
        // One reusable one-byte array routes single-byte writes through the array path without
        // allocating each time.
        this.singleByte[0] = (byte)value;
        this.write(this.singleByte, 0, 1);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        this.write(buffer, 0, buffer.length);
    }

    public CipherOutputStream(OutputStream outputStream, Cipher cipher) {
        super(outputStream);
        this.cipher = cipher;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // update may return null or an empty array while it keeps a partial block; nothing is
        // written then.
        byte[] output = this.cipher.update(buffer, offset, length);
        if (output != null) {
            this.out.write(output, 0, output.length);
        }
    }
}
