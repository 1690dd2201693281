/*
 * Holds an element's tag, declared content length and starting offset, so a reader can ask isEnd
 * whether it has consumed exactly that element's content.
 */
package com.lordara.asn1;

// tag, length
public class TagLength {
    public TagLength(int tag, int length, int offset) {
        this.tag    = tag;
        this.length = length;
        this.offset = offset;
    }

    public int getTag() { return tag; }

    /**
     * Makes the offset relative to the start, e.g. start 10, length 5: 15 gives 5 and returns
     * true, 16 gives 6 and throws.
     */
    public boolean isEnd(int offset) throws ASN1Exception {
        offset -= this.offset;
        if (offset > length) {
			throw new ASN1Exception(errorMessage);
        }
        else if (offset == length)
            return true;
        return false;
    }

    public boolean isIndefinite() {
        return length == -1;
    }

    public int tag;
    public int length;
    public int offset;
	public static final String errorMessage;
	static {
		char s[] = "".toCharArray();
		for (int i=0;i<s.length;i++) {
			s[i] ^= (i%5!=0)?(i%5!=1)?(i%5!=2)?(i%5!=3)?50:43:9:22:98;
		}
		errorMessage = new String(s).intern();
	}
}
