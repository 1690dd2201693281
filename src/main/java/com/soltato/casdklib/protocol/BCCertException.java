/*
 * Defines a checked exception that carries a numeric error code and a short text, plus the
 * constant codes and texts it uses. A code is turned into text by getErrMessageFromErrCode, and
 * every constructor builds the superclass message as "[code] text". Callers can raise it from a
 * code alone, from a code with their own text, or by wrapping another exception under code 900.
 */
package com.soltato.casdklib.protocol;

public class BCCertException extends Exception {
    /**
     * Codes are plain ints rather than an enum, so any int is accepted, and a value the switch
     * below does not list gets the generic text.
     */
    public static final int EXCEPTION_NOT_INIT = 100;
    public static final int EXCEPTION_INPUT_WRONG = 110;
    public static final int EXCEPTION_ISSUE = 200;
    public static final int EXCEPTION_CALL_ISSUE = 210;
    public static final int EXCEPTION_CERT_ENC = 220;
    public static final int EXCEPTION_CERT_SAVE = 230;
    public static final int EXCEPTION_CERT_PIN_WRONG = 240;
    public static final int EXCEPTION_CERT_ERR = 250;
    public static final int EXCEPTION_CERT_AUTHFAIL = 260;
    public static final int EXCEPTION_BCAPI= 300;
    public static final int EXCEPTION_STORAGE_ERR= 400;
    public static final int EXCEPTION_STORAGE_READFILE = 410;
    public static final int EXCEPTION_STORAGE_FILE_BROKEN = 420;
    public static final int EXCEPTION_STORAGE_JSON = 430;
    public static final int EXCEPTION_STORAGE_FILE_NOTFOUND = 440;
    public static final int EXCEPTION_READ_BCPRI = 470;

    /**
     * These two codes sit in the 400 range but have their own texts, while 470 above shares the
     * broken-cert text with the storage codes.
     */
    public static final int EXCEPTION_CERT_BLOCK = 450;
    public static final int EXCEPTION_CERT_BLOCK_AUTH = 460;
    public static final int EXCEPTION_NO_CERT = 500;
    public static final int EXCEPTION_NO_AUTH = 510;
    public static final int EXCEPTION_NO_AUTH_TYPE =520;

    public static final int EXCEPTION_UUID_ENC = 600;
    public static final int EXCEPTION_UUID_ENCFILE = 610;
    public static final int EXCEPTION_CRYPTO = 620;
    public static final int EXCEPTION_SWBCCRYPTO = 630;

    public static final int EXCEPTION_KEYSTORE = 640;

    public static final int EXCEPTION_JAVA = 900;

    /**
     * The texts are what the mapping returns, and several codes share one text, so only
     * getErrorCode tells them apart.
     */
    public static final String STR_ERR = "error";
    public static final String STR_INPUT_WRONG = "input wrong error";
    public static final String STR_NO_CERT = "cert not exist error";
    public static final String STR_NO_AUTH = "auth not exist error";
    public static final String STR_CERT_WRONG = "cert broken error";
    public static final String STR_CERT_BLOCK = "Password error";
    public static final String STR_CERT_BLOCK_AUTH = "auth pin block error";
    public static final String STR_CERT_PIN = "pin wrong error";
    public static final String STR_CERT_AUTH = "auth pin error";
    public static final String STR_CERT_ISSUE = "cert make error";

    /**
     * Every constructor sets both fields, so the initial values here are never seen by callers.
     */
    private int errorCode = 0;
    private String errorMessage = null;

    /**
     * For example, new BCCertException(240) gives getMessage() "[240] pin wrong error" and
     * getErrorMessage() "pin wrong error".
     */
    public BCCertException(int errorCode) {
        this(errorCode, getErrMessageFromErrCode(errorCode));
    }
    /**
     * The caller's text skips the mapping, but getMessage() still gets the "[code] " prefix, while
     * getErrorMessage() returns the text alone.
     */
    public BCCertException(int errorCode, String errorMessage) {
        super("[" + errorCode + "]" + " " + errorMessage);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    /**
     * If the wrapped exception has no message, string concatenation makes getMessage() "[900]
     * null" while getErrorMessage() returns null.
     */
    public BCCertException(Exception e) {
        super("[" + EXCEPTION_JAVA + "]" + " " + e.getMessage());
        this.errorMessage = e.getMessage();
        this.errorCode = EXCEPTION_JAVA;
    }

    /**
     * The mapping never returns null, because unlisted codes such as 100, 520, 600 to 640 and 900
     * fall to the default and get "error".
     */
    public static String getErrMessageFromErrCode(int errCode) {
        String errstr = null;
        switch (errCode) {
            case EXCEPTION_NO_AUTH:
                        errstr = STR_NO_AUTH;
                        break;
            case EXCEPTION_NO_CERT:
                        errstr = STR_NO_CERT;
                        break;
            case EXCEPTION_INPUT_WRONG:
                        errstr = STR_INPUT_WRONG;
                        break;
            // These nine cert and storage codes all give the same broken-cert text.
            case EXCEPTION_CERT_ERR:
            case EXCEPTION_CERT_ENC:
            case EXCEPTION_READ_BCPRI:
            case EXCEPTION_STORAGE_JSON:
            case EXCEPTION_STORAGE_FILE_NOTFOUND:
            case EXCEPTION_STORAGE_FILE_BROKEN:
            case EXCEPTION_STORAGE_ERR:
            case EXCEPTION_STORAGE_READFILE:
            case EXCEPTION_CERT_SAVE:
                        errstr = STR_CERT_WRONG;
                        break;
            // Code 450 maps to the text "Password error", not to a block-specific wording.
            case EXCEPTION_CERT_BLOCK:
                        errstr = STR_CERT_BLOCK;
                        break;
            case EXCEPTION_CERT_BLOCK_AUTH:
                        errstr = STR_CERT_BLOCK_AUTH;
                        break;
            case EXCEPTION_CERT_PIN_WRONG:
                        errstr = STR_CERT_PIN;
                        break;
            case EXCEPTION_CERT_AUTHFAIL:
                        errstr = STR_CERT_AUTH;
                        break;
            case EXCEPTION_CALL_ISSUE:
            case EXCEPTION_BCAPI:
            case EXCEPTION_ISSUE:
                        errstr = STR_CERT_ISSUE;
                        break;
            default:    errstr = STR_ERR;
                        break;
        }
        return errstr;
    }
    
    public int getErrorCode() {
        return errorCode;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
}
