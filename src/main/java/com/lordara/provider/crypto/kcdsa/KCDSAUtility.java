package com.lordara.provider.crypto.kcdsa;

import java.security.DigestException;

/**
 * Utilities for KCDSA signature Algorithm.
 */
public class KCDSAUtility {

	// masks that keep the low (length % 8) bits of the first output octet, all of it when 0
	public final static byte[] EMPTY = {(byte) 0xff, 0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f};

	/////////////////////////////////////////////////////
	// PRNG defined in KCDSA Specification.
	/////////////////////////////////////////////////////

	/**
	 * This function generates pseudo-random values for the given arguments key
	 * and length using a hash function.<BR>
	 *
	 * @param key       the key for randomness
	 * @param output    the byte array that gets the specified length of output values
	 * @param length    the length of the output in bits
	 * @param msgDigest the hash function
	 */
	public static void PRNG(byte[] key, byte[] output, int length, java.security.MessageDigest msgDigest)
			throws DigestException {
		boolean debug = KCDSA.debug;
		int f = msgDigest.getDigestLength();
		byte[] buffer = new byte[f];
		int len = f << 3;          // f * 8;
		int temp0 = length / len;
		int temp1 = length % len;
		int temp2 = temp1 % 8;
		int lastLength = temp1 / 8;

		if (temp2 != 0) lastLength++;

		// full digest blocks are written from the end of the output backwards
		for (int i = 0; i < temp0; i++) {
			msgDigest.update(key);
			msgDigest.update((byte) i);
			msgDigest.digest(output, output.length - f * (i + 1), f);
			if (debug) break;
		}
		msgDigest.update(key);
		msgDigest.update((byte) temp0);
		msgDigest.digest(buffer, 0, f);

		System.arraycopy(buffer, f - lastLength, output, 0, lastLength);
		output[0] &= EMPTY[temp2];
	}

}
