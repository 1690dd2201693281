package app.text;

/*
	텍스트 상수 관리 클래스
 */
public class TextConstants {

	/**
	 * SecureHttpClient uses it for the request body, response decoding and URL encoding.
	 */
	public static final String CHARSET = "UTF-8";				// 기본 인코딩 타입

	public static final String AT_SIGN = "@";
	public static final String COLON = ":";
}
