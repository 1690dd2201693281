/*
 * Checked subtype of CryptoException; both constructors simply forward to the parent, with or
 * without a message.
 */
package com.soltato.jcaos.crypto.exceptions;

/**
 * 암호화 실패 예외
 *
 */
public class CryptoFailureException extends CryptoException {

    private static final long serialVersionUID = 8678809066572309782L;

	public CryptoFailureException() {
        super();
    }

    public CryptoFailureException(String s) {
        super(s);
    }
}
