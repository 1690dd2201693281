/*
 * Converts bytes to lowercase hex text and back. encodeToHex takes a String, encoded with the
 * platform charset, or a byte array. decodeFromHex takes a String, a char array or a byte array of
 * hex characters, and any other argument type is reported as an ExafeException.
 */
package util.hex;

import android.content.Context;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;

/**
 * 문자열 등을 Hex 형태로 인코딩/디코딩한다.
 */

public class HexCodec {
	public static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static int hexaDigitValue(char c, int pos) throws ExafeException {
		// Character.digit accepts both cases, so "aF" and "Af" are both valid; pos is the input
		// index named in the error.
		int value = Character.digit(c, 16);
		if (value == -1) {
			throw new ExafeException("Illegal hexadecimal charcter " + c
					+ " at index " + pos);
		}
		return value;
	}

	public Object encodeToHex(Context context, Object object)
			throws ExafeException {
		try {
			byte[] barr = null;
			if (object instanceof String) {
				String s = (String) object;
				barr = s.getBytes();
			} else {
				barr = (byte[]) object;
			}
			return toHexChars(barr);
		} catch (ClassCastException e) {
			throw new ExafeException(context, 1203,
					ExafeMsgHandler.getErrorMessage(1203));
		}
	}

	public static char[] toHexChars(byte[] barr) {
		int length = barr.length;
		char[] temp = new char[length << 1];
		for (int i = 0, j = 0; i < length; i++) {
			// Masking before the shift stops sign extension: byte 0xF5 (-11) gives 'f' then '5'.
			temp[j++] = HEX_CHARS[(0xF0 & barr[i]) >>> 4];
			temp[j++] = HEX_CHARS[0x0F & barr[i]];
		}
		return temp;
	}

	public Object decodeFromHex(Context context, Object object)
			throws ExafeException {

		try {
			char[] barr = null;
			if (object instanceof String) {
				String s = (String) object;
				barr = s.toCharArray();
			} else {
				barr = (char[]) object;
			}
			return decodeHex(context, barr);
		} catch (ClassCastException e) {
			throw new ExafeException(e.getMessage());
		}
	}

	public byte[] decodeFromHex(Context context, byte[] barr)
			throws ExafeException {
		return decodeHex(context, new String(barr).toCharArray());
	}

	public static byte[] decodeHex(Context context, char[] barr)
			throws ExafeException {
		int length = barr.length;
		// Odd lengths are rejected, and an empty array yields an empty result.
		if ((length & 1) != 0) {
			throw new ExafeException(context, 1203,
					ExafeMsgHandler.getErrorMessage(1203));
		}
		byte[] temp = new byte[length >> 1];
		for (int i = 0, j = 0; i < length; i++) {
			int value = hexaDigitValue(barr[i], i);
			// Each pass consumes two characters, the first as the high nibble: "1a" gives 0x1A.
			i++;
			value = (value << 4) | hexaDigitValue(barr[i], i);
			temp[j++] = (byte) (value & 0xFF);
		}
		return temp;
	}

	public byte[] toHexBytes(byte[] barr) {
		return new String(toHexChars(barr)).getBytes();
	}

}
