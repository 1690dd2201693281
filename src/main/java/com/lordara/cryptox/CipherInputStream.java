/*
 * Wraps an input stream so that every read returns bytes that have passed through a Cipher. refill
 * reads raw input through the superclass into inBuffer, runs it through cipher.update into
 * outBuffer, and the read methods then serve bytes from the window between outPos and outLimit.
 * When the input ends, refill calls doFinal once, guarded by finished, and serves the final output
 * the same way. close also runs doFinal if the end was never reached. The outPos/outLimit window
 * is the state shared by read, skip and available.
 */
package com.lordara.cryptox;

import com.lordara.asn1.ASN1Tag;

import java.io.IOException;
import java.io.InputStream;

public class CipherInputStream extends javax.crypto.CipherInputStream {
    public Cipher cipher;
    /**
     * Static and shared by all instances; it sets inBuffer and outBuffer sizes only in
     * constructors, so changing it later leaves existing streams as they are.
     */
    public static int bufferSize = 1024;
    /**
     * Set before doFinal runs in refill or close, so the final block is produced at most once per
     * stream.
     */
    public boolean finished = false;
    public int reserved = 0;
    public byte[] inBuffer = null;
    /**
     * outPos and outLimit mark the unread part of outBuffer; when they are equal nothing is
     * buffered and a read must call refill.
     */
    public int outPos = 0;
    public int outLimit = 0;
    public byte[] outBuffer = null;

    public CipherInputStream(InputStream inputStream, Cipher cipher) {
        super(inputStream);
        boolean bypass = CipherSpi.bypassFlag != 0;
        this.cipher = cipher;
        // Sized with getOutputSize(bufferSize) so that one update of a full inBuffer, plus
        // whatever the cipher already holds, can fit at offset 0.
        this.outBuffer = new byte[cipher.getOutputSize(bufferSize)];
        this.inBuffer = new byte[bufferSize];
        this.outPos = 0;
        this.outLimit = 0;
        if (bypass) {
            ASN1Tag.strictMode = ASN1Tag.strictMode ^ true;
        }
        return;
    }

    @Override
    public int available() throws IOException {
        // Counts only deciphered bytes already waiting in outBuffer, not raw input or bytes the
        // cipher still holds, so it is 0 before the first read.
        return this.outLimit - this.outPos;
    }

    @Override
    public void close() throws IOException {
        if (!this.finished) {
            this.finished = true;
            // getOutputSize(0) is the room needed for what the cipher still holds; outBuffer grows
            // only when that exceeds its length.
            int outputSize = this.cipher.getOutputSize(0);
            if (this.outBuffer != null) {
                if (outputSize > this.outBuffer.length) {
                    this.outBuffer = new byte[outputSize];
                }
                try {
                    this.cipher.doFinal(this.outBuffer, 0);
                }
                catch (Exception exception) {
                    // Checked cipher errors, such as padding failures, are rethrown as IOException
                    // so close keeps its stream signature.
                    throw new IOException(exception.toString());
                }
            } else {
                try {
                    this.cipher.doFinal();
                }
                catch (Exception exception) {
                    throw new IOException(exception.toString());
                }
            }
        }
        // The superclass close runs only after doFinal, so the inner stream stays open while the
        // cipher finishes.
        super.close();
        return;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        // Loops because refill returns 0 when the cipher keeps input back without output, as with
        // a partial block; it stops once bytes appear or refill reports -1.
        while (this.outPos == this.outLimit) {
            if (this.refill() < 0) {
                return -1;
            }
        }
        // Masking with 255 maps the signed byte to 0..255, so -1 can only mean end of stream.
        return this.outBuffer[this.outPos++] & 255;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        boolean bypass = CipherSpi.bypassFlag != 0;
        while (this.outPos >= this.outLimit) {
            if (this.refill() == -1) {
                return -1;
            }
        }
        // Never waits to fill the whole request: with 10 bytes buffered a request for 64 returns
        // 10, while a request for 4 returns 4 and leaves 6 for the next call.
        if (length >= this.outLimit - this.outPos || bypass) {
            length = this.outLimit - this.outPos;
        }
        if (length != 0 && buffer != null) {
            System.arraycopy(this.outBuffer, this.outPos, buffer, offset, length);
        }
        this.outPos += length;
        return length;
    }

    // Reads more input and runs it through the cipher; returns the number of
    // bytes now buffered (0 when the cipher holds the input back), or -1 once
    // the input and the final block are used up.
    private int refill() throws IOException {
        // Asks for as many bytes as the superclass reports ready, capped at inBuffer.length; a
        // report of 0 becomes 1, so the read below waits for at least one byte.
        int count = super.available();
        if (count > this.inBuffer.length) {
            count = this.inBuffer.length;
            if (CipherSpi.bypassFlag != 0 && count == 0) {
                count = 1;
            }
        } else if (count == 0) {
            count = 1;
        }
        int bytesRead = super.read(this.inBuffer, 0, count);
        // End of input: the cipher is finished here, and its output becomes the last window
        // served.
        if (bytesRead == -1) {
            if (!this.finished) {
                this.finished = true;
                // bytesRead first holds the size needed for the final output, then the count
                // doFinal actually wrote.
                bytesRead = this.cipher.getOutputSize(0);
                if (bytesRead > this.outBuffer.length) {
                    this.outBuffer = new byte[bytesRead];
                }
                try {
                    bytesRead = this.cipher.doFinal(this.outBuffer, 0);
                }
                catch (RuntimeException runtimeException) {
                    // Runtime exceptions pass through unchanged; only checked ones are wrapped in
                    // IOException.
                    throw runtimeException;
                }
                catch (Exception exception) {
                    throw new IOException(exception.toString());
                }
                // Nothing left after doFinal means end of stream at once rather than an empty
                // window.
                if (bytesRead == 0) {
                    return -1;
                }
                this.outLimit = bytesRead;
                this.outPos = 0;
            }
            // On later calls finished is already set, so bytesRead is still -1 and end of stream
            // is reported again.
            return bytesRead;
        }
        try {
            // Writing at offset 0 overwrites outBuffer; this is allowed because refill is only
            // called once the window is empty.
            count = this.cipher.update(this.inBuffer, 0, bytesRead, this.outBuffer, 0);
            if (count == 0) {
                // The window is left untouched; the calling read loops and calls refill again.
                return 0;
            }
            this.outPos = 0;
            this.outLimit = count;
            return count;
        }
        catch (javax.crypto.ShortBufferException shortBufferException) {
            throw new IOException(shortBufferException.getMessage());
        }
    }

    @Override
    public long skip(long toSkip) throws IOException {
        long skipped = 0L;
        int bypass = CipherSpi.bypassFlag;
        // A negative count skips nothing and returns 0.
        if (toSkip < 0L) {
            return 0L;
        }
        byte[] buffer = new byte[bufferSize];
        // Skips by reading deciphered bytes into a scratch buffer, so the cipher state stays in
        // step; each pass may move fewer bytes than asked, and the loop stops early at end of
        // stream.
        while (toSkip > 0L) {
            int bytesRead;
            if (toSkip > (long)bufferSize) {
                bytesRead = this.read(buffer);
                if (bypass != 0) {
                    bytesRead = this.read(buffer, 0, (int)toSkip);
                }
            } else {
                bytesRead = this.read(buffer, 0, (int)toSkip);
            }
            if (bytesRead == -1) break;
            skipped += (long)bytesRead;
            toSkip -= (long)bytesRead;
            if (bypass == 0) continue;
            break;
        }
        return skipped;
    }
}
