package com.zalvara.exafe.config;

import androidx.annotation.Keep;

/**
 * E2E 통신에 필요한 설정값
 *
 */

public class ExafeE2EConfig {

	// E2E 서버 연결 설정
	@Keep
	public static final int SERVER_CONN_TIMEOUT = (10 * 1000);	// 10초, server 연결 타임아웃

	/**
	 * DER-encoded public key, written in hex.
	 */
	public static final String PUBLIC_KEY_HEX =
			"30820122300d06092a864886f70d01010105000382010f003082010a0282010100b3c9302e6bc4ecaab7936759fcb1dd2388a1493ca82dc88344bdf32f"
			+ "308f51d0c0182a4148e4c9a9ebed30ead51b14778af3ccf4d44391d15d05f026cfa661a88f7d52891615b6821f7870ed2209337a210dd27682b34cb4"
			+ "f2a6dcf4d093bb4aad3a41e38b17c40734d062992ef0663055cd607f542a89e924209dcdfee61b6f5fbf478f6b0f24dc7e9be1b8fae085f79dca7cfe"
			+ "c9bb63031c16e98520fcd6add4a38339fabdbada567b07e88b6aeb04d15d8bd9c4ab83719aed5d8a0baf7cb7f2bda18e9d0c87bbc02276797362c131"
			+ "b549f0dc6b06844428f7d4f0fec980f41ca30d9860d41387b73f891aac733b210330fbba347c2c6245a631f2c345e5c10203010001"; // 공개키 Hex 값

	public static final String CHARSET_NAME = "UTF-8"; // 문자열 charset name
}
