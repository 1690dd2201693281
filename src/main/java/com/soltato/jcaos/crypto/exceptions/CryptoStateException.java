/*
 * Unchecked subtype of CryptoRuntimeException; its two constructors forward to the parent with or
 * without a message text.
 */
package com.soltato.jcaos.crypto.exceptions;

/**
 * 암호화 상태 예외
 *
 */
public class CryptoStateException extends CryptoRuntimeException {

    private static final long serialVersionUID = 8330848698603990361L;

    public CryptoStateException() {
        super();
    }

    public CryptoStateException(String s) {
        super(s);
    }
}
