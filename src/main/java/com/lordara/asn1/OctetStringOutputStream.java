package com.lordara.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OctetStringOutputStream is an output stream that automatically
 * detects whether it is being used with a BER or DER encoder.
 * If used with a BER encoder, the OutputStream does not buffer
 * the entire contents, but does so in small blocks and encodes
 * the contents as a sequence of octet strings.
 * The sequence is ended by <code>finalizeEncode()</code>.
 * If it is used with a DER Encoder, it simply appends to
 * contents of the octet string, growing the buffer as needed,
 * and encodes the whole string in <code>finalizeEncode()</code>.
 * Highly experimental. Recommended to use <code>encodeOctetString()</code>
 * methods for Encoder.
 */
public class OctetStringOutputStream extends OutputStream {
    public void finalizeEncode() throws ASN1Exception {
        if (berMode) {
            try {
                flushBuffer();
            }
            catch (Exception e) {
                throw new ASN1Exception(e.toString());
            }
            encoder.endOf(sequenceHandle);
            return;
        }
        if (tag != ASN1Tag.OCTETSTRING)
            encoder.nextIsImplicit(tag);
        encoder.encodeOctetString(buffer, 0, count);
    }
    public void prepareEncode() throws ASN1Exception {
        if (berMode) {
            encoder.nextIsImplicit(tag);
            sequenceHandle = encoder.encodeSequence(true);
        }
    }
    /**
     * Delayed construction of OctetStringOutputStream.
     * Use of this constructor requires caller to call
     * prepareEncode() and finalizeEncode().
     *
     * @param tag the implicit tag of the resulting string
     *            (or for DER, the upper level implied or
     *              given explicit tag of the string)
     */  
    public OctetStringOutputStream(ASN1Encoder encoder, boolean bsnc, int tag) {
        this.encoder = encoder;
        if (!(encoder instanceof BEREncoder))
            berMode = false;
        else berMode = bsnc;
        this.tag = tag;
        buffer = new byte[1024];
        count = 0;
    }
    /**
     * @param encoder to be used to encode the string
     * @param tag the implicit tag of the result
     */  
    public OctetStringOutputStream(ASN1Encoder encoder, int tag) throws ASN1Exception {
        this.encoder = encoder;
        if (encoder instanceof BEREncoder)
            berMode = true;
        else berMode = false;
        this.tag = tag;
        buffer = new byte[1024];
        count = 0;
        prepareEncode();
    }
    public int sequenceHandle;
    public int tag;
    public int count;
    public ASN1Encoder encoder;
    public byte[] buffer;
    public boolean berMode;

    /**
     * @param i the byte to be written.
     *        <i>For BER</i> This writes in blocks of 1024 bytes,
     *        and as it fills up, it is encoded and emptied
     *        into the BER sequence if it exceeds that limit.
     * @exception IOException when it is unable to write to
     *                        the OutputStream.
     */
    public void write(int i) throws IOException {
        if (buffer.length <= count)
            flushBuffer();
        buffer[count++] = (byte)(i&0xff);
    }

    /**
     * @param b the byte array to be written.
     * @exception IOException on error.
     */
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * @param b the byte array to be written
     * @param offset starting offset in the array
     * @param length number of bytes to write
     * @exception IOException on error.
     */
    public void write(byte[] b, int offset, int length) throws IOException {
        int i;
        for (i=offset; i<(offset+length); i++) {
            write(b[i]&0xff);
            if ((0&1)!=0) break;
        }
    }

    /**
     * Called when the buffer is full and by finalizeEncode().
     * For BER the buffer contents are encoded as an octet string
     * and the buffer is emptied; otherwise the buffer grows by 1024 bytes.
     */
    private void flushBuffer() throws IOException {
        try {
            if (berMode) {
                encoder.encodeOctetString(buffer, 0, count);
                count = 0;
            }
            else {
                byte[] b = new byte[buffer.length+1024];
                System.arraycopy(buffer, 0, b, 0, buffer.length);
                buffer = b;
            }
        }
        catch (Exception e) {
            throw new IOException(e.toString());
        }
    }
}
