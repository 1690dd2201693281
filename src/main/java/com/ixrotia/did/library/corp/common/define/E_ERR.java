/*
 * Pairs each error with an integer code and a Korean message, and finds an error from its code.
 */
package com.ixrotia.did.library.corp.common.define;

public enum E_ERR {

    ERR001(100, "진행 취소(뒤로가기)"),
    ERR002(200, "패스워드 불일치"),
    ERR003(300, "증명서 존재하지 않음");

    private int code;
    private String message;

    private E_ERR(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Scans values() in declaration order and returns the first match, so 200 gives ERR002, while
     * an unknown code such as 150 gives null.
     */
    public static E_ERR getType(int code) {
        for (E_ERR resultCode : E_ERR.values()) {
            if (code == resultCode.getCode()) {
                return resultCode;
            }
        }
        return null;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
