/*
 * Returns 16 new bytes from the inherited random source on every generate call.
 */
package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.ByteGenerator;

/**
 * 16 바이트 난수 키 생성기
 *
 */
public class RandomBytes16Generator extends ByteGenerator {

	@Override
	public byte[] generate() {
		byte[] key = new byte[16];

		random.nextBytes(key);

        return key;
 	}
}
