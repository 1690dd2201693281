package com.lordara.cryptox;

/**
 * The library's own BadPaddingException; it is the platform's javax.crypto.BadPaddingException,
 * so callers catching either name see the same failure.
 */
public class BadPaddingException extends javax.crypto.BadPaddingException {

    /**
     * Extends the platform class, so it may be thrown wherever javax.crypto.BadPaddingException is
     * declared.
     */
    public BadPaddingException() {
        super();
    }

    public BadPaddingException(String msg) {
        super(msg);
    }
}
