package com.lordara.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * <b><code>OctetStringInputStream</code></b> allows bytes
 * to be decoded directly from the underlying stream as an octet string.
 * Specialized to be more efficient with BER decoders, especially
 * with indefinite length fields.
 * <p>
 * <em>
 * Highly experimental.  It is recommended that you
 * use the <code>decodeOctetString()</code> method of the decoder instead of
 * this stream class.
 * </em>
 *
 * @see com.lordara.asn1.ASN1Decoder
 * @see com.lordara.asn1.BERDecoder
 */
public class OctetStringInputStream extends InputStream
{
    public void finalizeDecode() throws ASN1Exception {
        if (sequenceHandle < 0 || finished) {
            return;
        }
        do {
            if (decoder.endOf(sequenceHandle)) {
                return;
            }
            buffer = decoder.decodeOctetString();
        } while (true);
    }
    public void prepareDecode() throws ASN1Exception {
        // constructed encoding: the string comes as a sequence of segments
        if ((0x20 & decoder.peekNextTag()) != 0) {
            decoder.nextIsImplicit(tag);
            sequenceHandle = decoder.decodeSequence();
            finished = false;
            return;
        }
        if (tag != ASN1Tag.OCTETSTRING)
            decoder.nextIsImplicit(tag);
        sequenceHandle = -1;
        finished = false;
    }
    public OctetStringInputStream(ASN1Decoder decoder, int tag) {
        this.decoder = decoder;
        if (decoder instanceof BERDecoder)
            berMode = true;
        else berMode = false;
        this.tag = tag;
        position = 0;
        buffer   = null;
    }
    public int sequenceHandle;
    public int tag;
    public ASN1Decoder decoder;
    public byte[] buffer;
    public int position;
    public boolean finished;
    public boolean berMode;
    private boolean fillBuffer() throws IOException {
        try {
            if (finished) return false;
            if (sequenceHandle < 0) {
                buffer = decoder.decodeOctetString();
                if ((buffer==null
                    || buffer.length==0)
                ) {
                    finished = true;
                    return false;
                }
                // a primitive string is read in one piece
                finished = true;
            }
            else {
                if (!decoder.endOf(sequenceHandle)) {
                    buffer = decoder.decodeOctetString();
                    position = 0;
                    if ((buffer==null
                        || buffer.length==0)
                    )
                        return false;
                }
                else {
                    finished = true;
                    return false;
                }
            }
            return buffer!=null;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e.toString());
        }
    }

    /**
     * @return a byte of data from the stream
     * @exception IOException on error
     */
    public int read() throws IOException {
        if ((buffer==null
            || buffer.length <= position)
            && !fillBuffer())
            return -1;
        return buffer[position++]&0xff;
    }

    /**
     * @return the number of bytes available to be read
     *         without blocking on the underlying input
     *         source
     * @exception IOException on decode error
     */
    public int available() throws IOException {
        if (buffer == null && !fillBuffer()) return 0;
        return buffer.length - position;
    }

    /**
     * skips bytes.
     *
     * @param count number of bytes to skip
     * @exception IOException on decode error
     */
    public long skip(long count) throws IOException {
        for (long i=0; i<count; i++) {
            if (read()<0) return i;
            if ((0&1)!=0) break;
        }
        return count;
    }

    /**
     * @param b the buffer into which the data is read
     */
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }
    /**
     * Read bytes into a subarray of <i>b</i>.  
     *
     * @param b the buffer into which the data is read
     * @param offset starting offset of the subarray
     * @param length byte length of the subarray
     * @exception IOException on decode error
     */
    public int read(byte[] b, int offset, int length) throws IOException {
        int i;
        for (i=offset; i<(offset+length); i++) {
            int u;
            b[i] = (byte)((u=read())&0xff);
            if (u<0) {
                if (i==offset) return -1;
                return i-offset;
            }
            if ((0&1)!=0) break;
        }
        return length;
    }
}
