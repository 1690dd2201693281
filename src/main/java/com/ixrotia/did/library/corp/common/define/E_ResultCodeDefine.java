/*
 * Defines result codes as four-digit strings with messages, with SUCCESS as 0000 and failures in
 * the 8000 and 9000 ranges.
 */
package com.ixrotia.did.library.corp.common.define;

public enum E_ResultCodeDefine {

    SUCCESS("0000", "Success"),
    ERR_8001("8001", "AES 암호화키 발급에 실패하였습니다."),
    ERR_8002("8002", "발급 받은 증명서가 존재합니다.."),
    ERR_8003("8003", "증명서 만료 상태입니다."),
    ERR_8004("8004", "제출용 증명서 생성 오류가 발생하였습니다."),
    ERR_8005("8005", "서명 생성 오류가 발생하였습니다."),
    ERR_8010("8010", "사용자 개인키 생성에 실패하였습니다."),
    ERR_8998("8998", "JSON Exception Occured."),
    ERR_8999("8999", "Exception Occured."),
    ERR_9000("9000", "Network error"),
    ERR_9999("9999", "Unknown error");

    /**
     * Kept as a String so leading zeros survive, which an int would lose for 0000; there is no
     * lookup from a code back to its constant.
     */
    private final String resultCode;
    private final String resultMessage;

    private E_ResultCodeDefine(String code, String message) {
        this.resultCode = code;
        this.resultMessage = message;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
