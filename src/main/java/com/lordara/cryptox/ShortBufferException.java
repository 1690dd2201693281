package com.lordara.cryptox;

/**
 * The library's own ShortBufferException; it is the platform's javax.crypto.ShortBufferException,
 * so callers catching either name see the same failure.
 */
public class ShortBufferException extends javax.crypto.ShortBufferException {

    /**
     * Extends the platform class, so it may be thrown wherever javax.crypto.ShortBufferException
     * is declared.
     */
    public ShortBufferException() {
        super();
    }

    public ShortBufferException(String msg) {
        super(msg);
    }
}
