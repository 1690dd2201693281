/*
 * Wraps a MINA IoBuffer to build and parse binary or text messages field by field. The data
 * constructors allocate exactly the input's byte size and write it, leaving the position at the
 * end, so a caller must rewind or setPosition before reading; getAllString rewinds by itself. The
 * put methods write at the current position and the get methods read from it. Byte order differs
 * by method: getInt, putInt and getShort use the buffer's own order, putIntB and getIntB are
 * big-endian, and addLong and getLong are little-endian. Empty input leaves the buffer null.
 */
package m.client.android.library.core.common;

import java.io.Serializable;

import m.client.android.library.core.utils.ByteUtils;
import m.client.android.library.core.utils.PLog;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONObject;

public class DataHandler implements Cloneable, Serializable {
	
	private static final long serialVersionUID = -940833727168119141L;
	
	/**
	 * The class only stores and returns state through setState and getState; it never acts on
	 * these values.
	 */
	public final static short STATE_HEAD = 0;
	public final static short STATE_BODY = 1;
	public final static short STATE_TAIL = 2;
	public final static short STATE_ALL = 3;
	
	public final static short DATA_TYPE_BIN = 0x0;
	public final static short DATA_TYPE_JSON = 0x1;
	
	public final static short DIRECTION_LEFT = 0x0;
	public final static short DIRECTION_RIGHT = 0x1;
	
	/**
	 * 0x20 is the ASCII space, used to fill fixed-width string fields in putString.
	 */
	public final static byte PADDIDING = 0x20;

	public int state = 0;
	
	public String charset = "UTF-8";

	public IoBuffer buffer = null;

	public byte padding = PADDIDING;

	/**
	 * setBytes replaces this allocation with its own buffer of the same size and writes into it,
	 * so the position ends at the limit.
	 */
	public DataHandler(final byte[] data) {
		final int size = data.length;

		if (size > 0) {
			this.buffer = IoBuffer.allocate(size);
		}

		setBytes(data);
	}

	public DataHandler(final JSONObject data) {
		// The size is measured with the platform default charset, matching setString(String); if
		// the two differed, the exact-size buffer would overflow.
		final int size = data.toString().getBytes().length;

		if (size > 0) {
			this.buffer = IoBuffer.allocate(size);
		}

		setString(data.toString());
	}
	
	/**
	 * If the charset name is unsupported, the exception is logged and the buffer may stay null.
	 */
	public DataHandler(final JSONObject data, final String charSet) {
		try {
			final int size = data.toString().getBytes(charSet).length;

			if (size > 0) {
				this.buffer = IoBuffer.allocate(size);
			}
			
			setString(data.toString(), charSet);
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}

	public DataHandler(final int size) {
		if (size > 0) {
			this.buffer = IoBuffer.allocate(size);
		}
	}	

	/**
	 * Sized for writing with the put methods; the charset is used by every string helper called
	 * without an explicit one.
	 */
	public DataHandler(final int size, final String charSet) {
		if (size > 0) {
			this.buffer = IoBuffer.allocate(size);
		}
		
		this.charset = charSet;
	}

	public DataHandler(final String data) {
		final int size = data.getBytes().length;
		
		if (size > 0) {
			this.buffer = IoBuffer.allocate(size);
		}
		
		setString(data);
	}
	
	public DataHandler(final String data, final String charSet) {
		try {
			final int size = data.getBytes(charSet).length;
			
			if (size > 0) {
				this.buffer = IoBuffer.allocate(size);
			}
			
			setString(data, charSet);
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}

	/**
	 * Writes low byte first, for example 0x0102 becomes 02 01 00 00 00 00 00 00; getLong reads
	 * this layout back.
	 */
	public void addLong (final long value) {
		this.buffer.put((byte) (value & 0xff));
		this.buffer.put((byte) ((value & 0xff00) >> 8));
		this.buffer.put((byte) ((value & 0xff0000) >> 16));
		this.buffer.put((byte) ((value & 0xff000000) >> 24));

		this.buffer.put((byte) ((value & 0xff00000000L) >> 32));
		this.buffer.put((byte) ((value & 0xff0000000000L) >> 40));
		this.buffer.put((byte) ((value & 0xff000000000000L) >> 48));
		this.buffer.put((byte) ((value & 0xff00000000000000L) >> 56));
	}
	
	/**
	 * Returns the whole backing array up to its capacity, regardless of position.
	 */
	public byte[] array() {
		return this.buffer.array();
	}

	public void clear () {
		this.buffer.clear();
	}

	public IoBuffer getBuffer () {
		return this.buffer;
	}

	/**
	 * Returns 0 at the end of the buffer instead of throwing, so a real zero byte and the end look
	 * the same to the caller.
	 */
	public byte getByte () {
		if(this.buffer.hasRemaining() == false){ 
			return 0x00; 
		}else{
			return this.buffer.get();
		}
	}

	public String getAllString() {
		return getAllString(this.charset);
	}

	/**
	 * Decodes from index 0 to the limit, which after the data constructors equals the allocated
	 * size, and leaves the position at the limit.
	 */
	public String getAllString(String charSet) {
		String r = "";
		byte[] b = new byte[this.buffer.limit()];

		this.buffer.rewind();
		this.buffer.get(b);

		try {
			r = new String(b, charSet);
		} catch (Exception e) {
			PLog.printTrace(e);
		}

		return r;
	}
	
	/**
	 * Returns null only when nothing remains; if some bytes remain but fewer than size,
	 * IoBuffer.get throws an underflow exception.
	 */
	public byte[] getBytes (int size) {
		byte[] data = new byte[size];
		
		if(this.buffer.hasRemaining() == false){ 
			return null; 
		}else{
			this.buffer.get(data);		
			return data;
		}
	}

	public int getInt () {
		return this.buffer.getInt();
	}
	
	/**
	 * Big-endian read in which each byte is masked with 0xff to stop sign extension, for example
	 * 01 02 03 04 gives 0x01020304.
	 */
	public int getIntB () {
		return ((0x00000000 + (this.buffer.get() & 0x000000ff)) << 24)
				+ ((0x00000000 + (this.buffer.get() & 0x000000ff)) << 16)
				+ ((0x00000000 + (this.buffer.get() & 0x000000ff)) << 8)
				+ (0x00000000 + (this.buffer.get() & 0x000000ff));
	}
	
	/**
	 * Little-endian counterpart of addLong, for example 02 01 00 00 00 00 00 00 gives 258.
	 */
	public long getLong () {
		return ((0x00000000 + (this.buffer.get() & 0x00000000000000ffL)))
				+ ((0x00000000 + (this.buffer.get() & 0x00000000000000ffL)) << 8)
				+ ((0x00000000 + (this.buffer.get() & 0x00000000000000ffL)) << 16)
				+ ((0x00000000 + (this.buffer.get() & 0x00000000000000ffL)) << 24)
				+ ((0x00000000 + (this.buffer.get() & 0x00000000000000ffL)) << 32)
				+ ((0x00000000 + (this.buffer.get() & 0x00000000000000ffL)) << 40)
				+ ((0x00000000 + (this.buffer.get() & 0x00000000000000ffL)) << 48)
				+ ((0x00000000 + (this.buffer.get() & 0x00000000000000ffL)) << 56);
	}

	public String getString (int size) {
		return getString(size, this.charset);
	}


	/**
	 * When size is at least the remaining count, only the remaining bytes are read, for example 5
	 * left and size 8 reads 5; otherwise exactly size bytes are read.
	 */
	public String getString (int size, String charSet) {
        String r = "";
        byte[] b = null;

		if(this.buffer.remaining() <= size){ 
			if(size <= 0){ 
				b = null; 
			}else{
				size = this.buffer.remaining();
				b = new byte[size];
			}
		}else{
			b = new byte[size];
		}
		
		this.buffer.get(b);
		
		try {
			r = new String(b, charSet);
		} catch (Exception e) {
			PLog.printTrace(e);
		}

		return r;
	}

	public String getStringAfterAll () {
		return getStringAfterAll(this.charset);
	}
	
	
	/**
	 * Decodes from the current position to the limit and returns an empty string when nothing is
	 * left.
	 */
	public String getStringAfterAll (String charSet) {
        String r = "";
		byte[] b = null;
        if(this.buffer.hasRemaining()==false){
        	return "";  //남은 데이터 없음
        }

        b = new byte[this.buffer.remaining()];
		this.buffer.get(b);

		try {
			r = new String(b, charSet);
		} catch (Exception e) {
			PLog.printTrace(e);
		}


		return r;
	}

	public int getPosition () {
		return this.buffer.position();
	}

	public byte getPadding () {
        return this.padding;
	}

	public short getShort () {
		return this.buffer.getShort();
	}
	
	public int getState () {
		return this.state;
	}

	public boolean hasRemaining () {
		return this.buffer.hasRemaining();
	}

	/**
	 * Reports the limit, not the number of bytes written so far.
	 */
	public int length () {
		return this.buffer.limit();
	}

	public void putBytes (final byte[] data) {
		this.buffer.put(data);
	}

	public void putBytes (final byte[] data, final int off, final int len) {
		this.buffer.put(data, off, len);
	}

	public void putByte (byte data) {
		this.buffer.put(data);
	}

	public void putInt (int data) {
		this.buffer.putInt(data);
	}

	public void putShort (short data) {
		this.buffer.putShort(data);
	}
	
	/**
	 * Big-endian write, for example 0x01020304 gives 01 02 03 04, matching getIntB.
	 */
	public void putIntB (int data) {
		this.buffer.put((byte) ((data & 0xff000000) >> 24));
		this.buffer.put((byte) ((data & 0xff0000) >> 16));
		this.buffer.put((byte) ((data & 0xff00) >> 8));
		this.buffer.put((byte) (data & 0xff));
	}

	public void putString (final String data, final int length) {
		putString(data, length, this.charset, this.padding);
	}
	
	public void putString (final String data, final int length, final byte padding) {
		putString(data, length, this.charset, padding);
	}

	public void putString (final String data, final int length, final String charSet) {
		putString(data, length, charSet, this.padding);
	}

	/**
	 * Writes a fixed field of exactly length bytes, for example "AB" with length 4 and padding
	 * 0x20 gives 41 42 20 20; a longer encoding is cut at length bytes, which can split a
	 * multibyte character.
	 */
	public void putString (final String data, final int length, final String charSet, final byte padding) {
		try {
			final byte[] raw = data.getBytes(charSet);

			for (int i = 0; i < length; i++) {
				if (i < raw.length) {
					this.buffer.put(raw[i]);
				} else {
					this.buffer.put(padding);
				}
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}

	public int remainLength () {
		return this.buffer.remaining();
	}

	public void rewind () {
		this.buffer.rewind();
	}

	/**
	 * An empty array leaves the existing buffer untouched; otherwise a fresh buffer of exact size
	 * replaces it and the position ends at the limit.
	 */
	public void setBytes (final byte[] data) {
		final int size = data.length;

		if (size > 0) {
			if(this.buffer != null){
				this.buffer = null;
			}
			this.buffer = IoBuffer.allocate(size);
			this.buffer.put(data);
		}
	}
	
	public void setPadding (byte padding) {
		this.padding = padding;
	}

	public void setPosition (int position) {
		this.buffer.position(position);
	}
	
	public void setState (int state) {
		this.state = state;
	}
	
	/**
	 * Encodes with the platform default charset rather than this.charset, then clears and writes
	 * from index 0; bytes beyond the capacity throw an overflow exception.
	 */
	public void setString (String data) {
		final byte[] raw = data.getBytes();
		final int size = raw.length;

		if (size > 0) {
			if(this.buffer != null){
				this.buffer.clear();
			}
			this.buffer.put(raw);
		}		
	}
	
	public void setString (String data, String charSet) {
		try {
			final byte[] raw = data.getBytes(charSet);
			final int size = raw.length;

			if (size > 0) {
				if(this.buffer != null){
					this.buffer.clear();
				}
				this.buffer.put(raw);
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}

	/**
	 * A skip that would pass the limit is silently ignored, for example position 8, limit 10 and
	 * size 3 does nothing.
	 */
	public void skip (int size) {
		if(this.buffer.position() + size > this.buffer.limit()){
			return;
		}
		this.buffer.skip(size);
	}
	
	public String toHexString() {
		return ByteUtils.toHexString(this.buffer.array());
	}
	
	public String toHexString(final byte[] b, final int off, final int len) {
		return ByteUtils.toHexString(b, off, len);
	}

	/**
	 * Has a side effect: it decodes the whole buffer and moves the position to the limit.
	 */
	public String toString() {
		return getAllString();
	}
	

	public String toString(String charSet) {
		return getAllString(charSet);
	}

	/**
	 * Copies by absolute offset from the backing array, independent of the current position.
	 */
	public byte[] getSubBytes(int offset, int size) {
		byte[] ans = new byte[size];
		System.arraycopy(this.buffer.array(), offset, ans, 0, size);
		return ans;
	}
}
