package com.soltato.jcaos.crypto.exceptions;

/**
 * 암호화 관련 예외
 *
 */
public class CryptoException extends java.lang.Exception {

    /**
     * Mutable static shared by every instance; nothing in this class reads or writes it.
     */
    public static int code = 0;
    private static final long serialVersionUID = 1407297645403774849L;

    /**
     * 기본 생성자
     */
    public CryptoException() {
        // Creates the exception with no detail message.
        super();
    }

    /**
     * 메시지와 함께 초기화하는 생성자
     * @param s 메시지
     */
    public CryptoException(String s) {
        // The message is kept by Exception and returned by getMessage().
        super(s);
    }
}
