/*
 * Carries a numeric error code together with its message text. Codes in the 1000s cover input and
 * certificate problems, the 2000s cover authentication, and 9000 covers anything else.
 * getMessage() has a "[code] " prefix, while getErrorMessage() returns the bare text.
 */
package com.soltato.casdklib;

public class CACertException extends Exception {

    private String errorMessage;
    private int errorCode;
    /**
     * Each code has its text in getErrMessageFromErrCode, so a newly added code also needs a case
     * there.
     */
    public final static int EXCEPTION_INIT = 1000;
    public final static int EXCEPTION_INPUT = 1001;
    public final static int EXCEPTION_CERT_GETINFO = 1002;
    public final static int EXCEPTION_HASH_ALG = 1003;
    public final static int EXCEPTION_ALREADY_CERT = 1004;
    public final static int EXCEPTION_COMPANY_CERT = 1005;

    public final static int EXCEPTION_AUTH_FAIL = 2000;
    public final static int EXCEPTION_AUTH_UNSUPPORT_TYPE = 2001;
    public final static int EXCEPTION_SAVE_AUTH = 2002;

    public final static int EXCEPTION_UNKNOWN = 9000;

    /**
     * For a code outside the switch the looked-up text is null, so getMessage() reads, for
     * example, "[1234] null".
     */
    public CACertException(int errorCode) {
        super("[" + errorCode+ "] " + CACertException.getErrMessageFromErrCode(errorCode));
        errorMessage = CACertException.getErrMessageFromErrCode(errorCode);
        this.errorCode = errorCode;
    }

    /**
     * Uses the caller's text instead of the table, so the code and the message need not agree.
     */
    public CACertException(int errorCode, String message) {
        super("[" + errorCode + "] " + message);
        errorMessage = message;
        this.errorCode = errorCode;
    }

    /**
     * Maps each defined code to a fixed Korean message; any other code falls through to default
     * and returns null.
     */
    public static String getErrMessageFromErrCode(int errCode) {
        String errorMessage = null;

        switch (errCode) {
            case EXCEPTION_AUTH_FAIL:
                errorMessage = "인증 실패";
                break;
            case EXCEPTION_AUTH_UNSUPPORT_TYPE:
                errorMessage = "지원하지 않는 추가인증";
                break;
            case EXCEPTION_ALREADY_CERT:
                errorMessage = "이미 등록된 Cert정보";
                break;
            case EXCEPTION_CERT_GETINFO:
                errorMessage = "인증서 정보 없음";
                break;
            case EXCEPTION_COMPANY_CERT:
                errorMessage = "법인 인증서 오류";
                break;
            case EXCEPTION_HASH_ALG:
                errorMessage = "지원하지 않는 알고리즘";
                break;
            case EXCEPTION_INPUT:
                errorMessage = "올바르지 않은 인자값";
                break;
            case EXCEPTION_INIT:
                errorMessage = "초기화 오류";
                break;
            case EXCEPTION_SAVE_AUTH:
                errorMessage = "저장된 인증정보 없음";
                break;
            case EXCEPTION_UNKNOWN:
                errorMessage = "기타 오류";
                break;
            default:
                break;
        }
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
