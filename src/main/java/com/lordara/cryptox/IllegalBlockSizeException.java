package com.lordara.cryptox;

/**
 * The library's own IllegalBlockSizeException; it is the platform's javax.crypto.IllegalBlockSizeException,
 * so callers catching either name see the same failure.
 */
public class IllegalBlockSizeException extends javax.crypto.IllegalBlockSizeException {

    /**
     * Extends the platform class, so it may be thrown wherever
     * javax.crypto.IllegalBlockSizeException is declared.
     */
    public IllegalBlockSizeException() {
        super();
    }

    public IllegalBlockSizeException(String msg) {
        super(msg);
    }
}
