package com.lordara.asn1;

/**
 * Thrown when a string holds characters that the requested ASN.1 string type
 * cannot carry.
 */
public class IllegalCharactersException extends ASN1Exception {

    public String stringType;
    public String value;

    public IllegalCharactersException(String stringType, String value) {
        // The message includes the rejected string itself, along with its type name.
        super(stringType + ": " + value);
        this.stringType = stringType;
        this.value = value;
    }
}
