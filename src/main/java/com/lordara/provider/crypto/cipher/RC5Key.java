/*
 * Holds raw RC5 key bytes behind both SecretKey interfaces. The byte-array constructor and
 * getEncoded each copy the array, so changes to the caller's or the returned array don't reach the
 * stored key. Externalization writes one length byte and then the key bytes, and readExternal
 * reads them back in that order; zeroize overwrites the stored bytes with zeros in place.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Zeroizable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.crypto.SecretKey;

/**
 * RC5 symmetric key representation.
 */

public class RC5Key implements Zeroizable, SecretKey, com.lordara.cryptox.SecretKey, Externalizable {
    public static final String[] STRINGS = { decode(""), decode("") };
    public byte[] keyBytes;

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
	char[] cs = s.toCharArray();
	for (int i = 0; i < cs.length; i++) {
	    int k = i % 5;
	    cs[i] = (char) (cs[i] ^ (k == 0 ? 46 : k == 1 ? 63 : k == 2 ? 76 : k == 3 ? 61 : 52));
	}
	return new String(cs).intern();
    }

    /**
     * Leaves keyBytes null; Externalizable deserialization uses this constructor and then calls
     * readExternal to fill it.
     */
    public RC5Key() {
    }

    public RC5Key(byte[]  keyBytes) {
	System.arraycopy(keyBytes,0,this.keyBytes=new byte[keyBytes.length],0,keyBytes.length);
    }

    /**
     * get the algorithm name.
     *
     * @return the algorithm name.
     */
    public String getAlgorithm() {
	return STRINGS[1];
    }

    /**
     * get stored key data.
     *
     * @return RC5 key data.
     */
    public byte[] getEncoded() {
	byte[] retval= new byte[keyBytes.length];
	System.arraycopy(keyBytes,0,retval,0,keyBytes.length);
	return retval;
    }

    /**
     * get the key format.
     *
     * @return the key format.
     */
    public String getFormat() {
	return STRINGS[0];
    }

    public void readExternal(ObjectInput in) throws IOException {
	// read() yields the length byte as 0 to 255, or -1 at end of stream, which makes the array
	// allocation below throw.
	int x = in.read();
	keyBytes = new byte[x];
	in.readFully(keyBytes, 0, x);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
	// The length goes out as a single byte to match the single read() in readExternal.
	out.write((byte)keyBytes.length);
	out.write(keyBytes);
    }
    public void zeroize() {
	int i = 0;
	while(i<keyBytes.length)
	    keyBytes[i++] = 0;
    }
}
