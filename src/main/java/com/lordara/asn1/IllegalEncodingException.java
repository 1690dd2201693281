package com.lordara.asn1;

/**
 * Thrown when data is not a valid encoding of the expected value.
 */
public class IllegalEncodingException extends Exception {

    /**
     * This is a checked Exception, not an ASN1Exception, so ASN1Exception handlers never catch it.
     */
    public IllegalEncodingException() {
        super();
    }

    public IllegalEncodingException(String msg) {
        super(msg);
    }
}
