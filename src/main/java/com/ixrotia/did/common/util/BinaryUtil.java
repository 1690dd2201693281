package com.ixrotia.did.common.util;

public class BinaryUtil {

	/**
	 * binary string(base2) 입력 -> byte[]
	 *
	 * @param byteBinary 8의 배수 길이
	 * @return byte[]
	 */
	public static byte[] binaryStringToByteArray(String byteBinary) {
		// Only whole groups of 8 characters are converted and any remainder is dropped, e.g. 20
		// characters give 2 bytes.
		int N = byteBinary.length() / 8;
		byte[] result = new byte[N];
		for (int i = 1; i <= N; i++) {
			result[i - 1] = binaryStringToByte(byteBinary.substring((i - 1) * 8, i * 8));
		}
		return result;
	}

	/**
	 * L -> R 로 bit string 8자리 -> byte
	 */
	public static byte binaryStringToByte(String byteBinary) {
		byte res = 0x00;
		for (int i = 0; i < 8; i++) {
			// Character 7 sets bit 0, so the string is read most significant bit first, e.g.
			// "00000101" gives 5. Any character other than '1' counts as 0.
			res |= byteBinary.charAt(7 - i) == '1' ? 0x01 << i : 0x00;
		}
		return res;
	}

	/**
	 * byte[] 입력 -> binary string
	 */
	public static String byteArrayToBinaryString(byte[] byteArray) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < byteArray.length; i++) {
			sb.append(byteToBinaryString(byteArray[i]));
		}
		return sb.toString();
	}

	/**
	 * 1 byte -> 8 bit string
	 */
	public static String byteToBinaryString(byte b) {
		StringBuilder sb = new StringBuilder("00000000");
		for (int i = 0; i < 8; i++) {
			// The shift sign-extends negative bytes, but only the low bit is tested, so the result
			// is always exactly 8 characters.
			if ((b >> i & 0x01) > 0) {
				sb.setCharAt(7 - i, '1');
			}
		}
		return sb.toString();
	}

}
