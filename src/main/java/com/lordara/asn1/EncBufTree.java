package com.lordara.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

/**
 * Buffers the contents of the constructed values that a {@link BEREncoder} has
 * open, so that each one is written with its definite length once it ends.
 * Octets outside any open value go straight to the output stream.
 */
public class EncBufTree {

    public OutputStream out;
    /**
     * The top of the stack is the innermost open value and receives all octets written through
     * putOctet and putOctets.
     */
    public Stack nodes = new Stack();
    /**
     * Ids only increase, so the id of a value already ended is never reused and endOf rejects it.
     */
    public int nextId = 0;

    public static class Node {
        public int id;
        public int tag;
        public boolean nodeFlag;
        public ByteArrayOutputStream content = new ByteArrayOutputStream();

        public Node(int id, int tag, boolean nodeFlag) {
            this.id = id;
            this.tag = tag;
            this.nodeFlag = nodeFlag;
        }
    }

    public EncBufTree(OutputStream stream) {
        this.out = stream;
    }

    /**
     * Opens a constructed value with the given (already computed) identifier
     * octet and returns the id that {@link #endOf(int)} closes it with.
     */
    public int addConstructedNode(int tag, boolean nodeFlag) {
        Node node = new Node(nextId++, tag, nodeFlag);
        nodes.push(node);
        return node.id;
    }

    /**
     * Closes the open value with the given id, and any value opened inside
     * it that is still open.
     */
    public void endOf(int id) throws ASN1Exception {
        boolean found = false;
        // The whole stack is searched before anything is popped. An unknown or already closed id
        // therefore throws and leaves every open value intact.
        for (int i = 0; i < nodes.size(); i++) {
            if (((Node) nodes.get(i)).id == id) {
                found = true;
                break;
            }
        }
        if (!found) {
            throw new ASN1Exception(String.valueOf(id));
        }
        Node node;
        // Inner values are popped first. After each pop, putOctet targets the new top, so the
        // finished value lands in its parent's buffer, or in out once the stack is empty.
        do {
            node = (Node) nodes.pop();
            byte[] content = node.content.toByteArray();
            // Only the low eight bits of tag are written, as a single identifier octet.
            putOctet(node.tag);
            putLength(content.length);
            putOctets(content, 0, content.length);
        } while (node.id != id);
    }

    /**
     * Closes every open value and flushes the output stream.
     */
    public void finish() throws ASN1Exception {
        if (!nodes.isEmpty()) {
            // The first element is the outermost value, so closing it closes everything above it
            // too.
            endOf(((Node) nodes.firstElement()).id);
        }
        try {
            out.flush();
        } catch (IOException e) {
            throw new ASN1Exception(e);
        }
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public OutputStream setOutputStream(OutputStream stream) {
        OutputStream old = out;
        out = stream;
        return old;
    }

    public void putOctet(int octet) throws ASN1Exception {
        try {
            if (nodes.isEmpty()) {
                out.write(octet);
            } else {
                ((Node) nodes.peek()).content.write(octet);
            }
        } catch (IOException e) {
            throw new ASN1Exception(e);
        }
    }

    public void putOctets(byte[] bytes, int offset, int length) throws ASN1Exception {
        try {
            if (nodes.isEmpty()) {
                out.write(bytes, offset, length);
            } else {
                ((Node) nodes.peek()).content.write(bytes, offset, length);
            }
        } catch (IOException e) {
            throw new ASN1Exception(e);
        }
    }

    /**
     * Writes a definite length: short form below 128, else the long form.
     */
    public void putLength(int len) throws ASN1Exception {
        // For example, 100 gives 0x64; 200 gives 0x81 0xC8; 300 gives 0x82 0x01 0x2C. At most four
        // length octets follow 0x80|size.
        if (len < 0x80) {
            putOctet(len);
            return;
        }
        int size = 1;
        while (size < 4 && (len >>> (8 * size)) != 0) {
            size++;
        }
        putOctet(0x80 | size);
        for (int i = size - 1; i >= 0; i--) {
            putOctet((len >>> (8 * i)) & 0xFF);
        }
    }
}
