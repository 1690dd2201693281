/*
 * BER encoder that keeps its output in an EncBufTree bound to the stream given at construction.
 * Every constructed form (explicit tags, SEQUENCE and SET with their OF variants, and constructed
 * strings) goes through encodeGenericConstructed. That method passes the tag through the inherited
 * encodeTag and opens a node in the tree. endOf, finish and the octet writers all delegate to the
 * same tree.
 */
package com.lordara.asn1;

import java.io.OutputStream;

public class BEREncoder extends BaseBEREncoder
{
    /**
     * Receives every octet and every constructed node; getOutputStream and setOutputStream reach
     * the stream through it.
     */
    public EncBufTree encTree;

    public static final String encoderName;

    // The stored name is decoded by XOR with a five-character repeating key
    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        if ((chars.length <= 1) || (chars.length > i)) {
            do {
                int k = i % 5;
                chars[i] = (char) (chars[i] ^ (k == 0 ? 127 : k == 1 ? 105 : k == 2 ? 23 : k == 3 ? 12 : 43));
                i++;
            } while (chars.length > i);
        }
        encoderName = new String(chars).intern();
    }

    @Override
    public int encodeExplicit(int tag)
            throws ASN1Exception
    {
        // The one-argument forms pass false as nodeFlag, while the boolean overloads pass on the
        // caller's value.
        return encodeGenericConstructed(tag, false);
    }

    @Override
    public int encodeSequence() throws ASN1Exception {
        // 16 and 17 are the SEQUENCE and SET numbers, and the OF variants reuse them.
        return encodeGenericConstructed(16, false);
    }

    @Override
    public int encodeSequenceOf() throws ASN1Exception {
        return encodeGenericConstructed(16, false);
    }

    @Override
    public int encodeSet() throws ASN1Exception {
        return encodeGenericConstructed(17, false);
    }

    @Override
    public int encodeSetOf() throws ASN1Exception {
        return encodeGenericConstructed(17, false);
    }

    @Override
    public int encodeExplicit(int tag, boolean nodeFlag)
            throws ASN1Exception
    {
        return encodeGenericConstructed(tag, nodeFlag);
    }

    @Override
    public int encodeSequence(boolean nodeFlag) throws ASN1Exception {
        return encodeGenericConstructed(16, nodeFlag);
    }

    @Override
    public int encodeSequenceOf(boolean nodeFlag) throws ASN1Exception {
        return encodeGenericConstructed(16, nodeFlag);
    }

    @Override
    public int encodeSet(boolean nodeFlag) throws ASN1Exception {
        return encodeGenericConstructed(17, nodeFlag);
    }

    @Override
    public int encodeSetOf(boolean nodeFlag) throws ASN1Exception {
        return encodeGenericConstructed(17, nodeFlag);
    }

    public BEREncoder(OutputStream stream)
    {
        this.encTree = new EncBufTree(stream);
    }

    @Override
    public int encodeConstructedString(int tag) throws ASN1Exception
    {
        // Constructed strings always pass true as nodeFlag.
        return encodeGenericConstructed(tag, true);
    }

    public int encodeGenericConstructed(int tag, boolean nodeFlag) throws ASN1Exception
    {
        // The tree node records the value returned by encodeTag, not the caller's tag. The int
        // from addConstructedNode is returned to the caller, and endOf takes an int of that kind
        // and forwards it to the tree.
        tag = encodeTag(true, tag, false);
        return this.encTree.addConstructedNode(tag, nodeFlag);
    }

    @Override
    public void endOf(int id) throws ASN1Exception {
        this.encTree.endOf(id);
    }

    @Override
    public void finish() throws ASN1Exception {
        this.encTree.finish();
    }

    public OutputStream getOutputStream()
    {
        return this.encTree.getOutputStream();
    }

    @Override
    public void putOctet(int octet) throws ASN1Exception {
        this.encTree.putOctet(octet);
    }

    @Override
    public void putOctets(byte[] bytes, int offset, int length) throws ASN1Exception {
        this.encTree.putOctets(bytes, offset, length);
    }

    public OutputStream setOutputStream(OutputStream stream)
    {
        // Returns whatever the tree gives back when the stream is swapped.
        return this.encTree.setOutputStream(stream);
    }

    @Override
    public String toString() {
        // Returns the name set in the static block, not any encoder state.
        return encoderName;
    }
}
