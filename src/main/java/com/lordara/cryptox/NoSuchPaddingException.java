package com.lordara.cryptox;

/**
 * The library's own NoSuchPaddingException; it is the platform's javax.crypto.NoSuchPaddingException,
 * so callers catching either name see the same failure.
 */
public class NoSuchPaddingException extends javax.crypto.NoSuchPaddingException {

    /**
     * Extends the platform class, so it may be thrown wherever javax.crypto.NoSuchPaddingException
     * is declared.
     */
    public NoSuchPaddingException() {
        super();
    }

    public NoSuchPaddingException(String msg) {
        super(msg);
    }
}
