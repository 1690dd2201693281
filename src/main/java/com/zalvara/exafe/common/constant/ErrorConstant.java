/*
 * Defines integer error codes as compile-time constants, grouped by value range: 1001–1009,
 * 1101–1107, 1201–1204, 1301–1302, 2001–2009 and 4001–4008. Because they are static final ints,
 * the Java compiler inlines them into calling classes, so changing a value requires recompiling
 * every caller.
 */
package com.zalvara.exafe.common.constant;

import androidx.annotation.Keep;

/**
 * 에러 코드 관련 상수를 정의하는 클래스입니다.
 */
public class ErrorConstant {

    /**
     * This run is contiguous from 1001 to 1009; new codes in this group would take 1010 onward.
     */
    public static final int ERROR_INVALID_PARAMETER = 1001;
    public static final int ERROR_INVALID_KEY = 1002;
    public static final int ERROR_INVALID_DATA = 1003;
    public static final int ERROR_INVALID_STATE = 1004;
    public static final int ERROR_TIMEOUT = 1005;
    public static final int ERROR_CANCELLED = 1006;
    public static final int ERROR_BUFFER_OVERFLOW = 1007;
    public static final int ERROR_UNSUPPORTED_OPERATION = 1008;
    public static final int ERROR_UNKNOWN_FORMAT = 1009;

    /**
     * The next group jumps to 1101, so the hundreds digit separates the groups within the 1000
     * series.
     */
    public static final int ERROR_ENCRYPT_FAILED = 1101;
    public static final int ERROR_DECRYPT_FAILED = 1102;
    public static final int ERROR_KEY_GENERATION_FAILED = 1103;
    public static final int ERROR_SIGNATURE_FAILED = 1104;
    public static final int ERROR_HASH_FAILED = 1105;
    public static final int ERROR_CERTIFICATE_INVALID = 1106;
    public static final int ERROR_KEY_STORE_FAILED = 1107;

    public static final int ERROR_NETWORK_UNAVAILABLE = 1201;
    public static final int ERROR_SERVER_RESPONSE = 1202;
    public static final int ERROR_REQUEST_FAILED = 1203;
    public static final int ERROR_RESPONSE_PARSE_FAILED = 1204;

    public static final int ERROR_LICENSE_INVALID = 1301;
    public static final int ERROR_LICENSE_EXPIRED = 1302;

    /**
     * The 2000 series starts here; no codes in this class use the 3000 range.
     */
    public static final int ERROR_TOTP_INVALID = 2001;
    public static final int ERROR_TOTP_EXPIRED = 2002;
    public static final int ERROR_E2E_NOT_INITIALIZED = 2003;
    public static final int ERROR_E2E_SESSION_FAILED = 2004;
    public static final int ERROR_KEYPAD_NOT_READY = 2005;
    public static final int ERROR_KEYPAD_INPUT_FAILED = 2006;
    public static final int ERROR_KEYPAD_LAYOUT_FAILED = 2007;
    public static final int ERROR_KEYPAD_TIMEOUT = 2008;
    public static final int ERROR_KEYPAD_CANCELLED = 2009;

    public static final int ERROR_SECURE_INPUT_DENIED = 4001;
    public static final int ERROR_SECURE_INPUT_UNAVAILABLE = 4002;
    public static final int ERROR_SECURE_INPUT_TIMEOUT = 4003;
    public static final int ERROR_SECURE_INPUT_CANCELLED = 4004;
    public static final int ERROR_SECURE_INPUT_INVALID = 4005;
    public static final int ERROR_SECURE_INPUT_LIMIT = 4006;
    public static final int ERROR_SECURE_INPUT_FAILED = 4007;

    @Keep
    public static final int KEYPAD_MAX_CHECK = 4008;
}
