/*
 * Unchecked root for crypto errors, so callers need not declare it; both constructors just forward
 * an optional message.
 */
package com.soltato.jcaos.crypto.exceptions;

/**
 * 암호화 관련 Runtime 예외
 *
 */
public class CryptoRuntimeException extends java.lang.RuntimeException {

    private static final long serialVersionUID = 7345251259529775810L;

	public CryptoRuntimeException() {
        super();
    }

    public CryptoRuntimeException(String s) {
        super(s);
    }
}
