package m.client.android.library.core.utils;

/**
 * Hex dumps of packet buffers.
 */
public class ByteUtils {

	public static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String toHexString(byte[] b) {
		return b == null ? "" : toHexString(b, 0, b.length);
	}

	public static String toHexString(byte[] b, int off, int len) {
		if (b == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(len * 2);
		// The loop also stops at the end of b, so an off + len beyond it gives a shorter string
		// instead of throwing.
		for (int i = off; i < off + len && i < b.length; i++) {
			// The mask after the shift drops the sign bits of a negative byte: 0xF3 gives "F3".
			sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
		}
		return sb.toString();
	}
}
