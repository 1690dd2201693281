package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.ByteGenerator;

/**
 * 8 byte 난수 발생기
 *
 */
public class RandomBytes8Generator extends ByteGenerator {

    // 이 패키지의 반복문 분기 조건에 쓰이는 전역 플래그
    public static boolean enabled;

	@Override
	public byte[] generate() {
		// Always 8 bytes, whatever strength was set in init.
		byte[] key = new byte[8];

		random.nextBytes(key);

        return key;
 	}
}
