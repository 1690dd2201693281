/*
 * A small value type for proof-of-possession kinds, with shared constants for 0 and 1.
 */
package com.soltato.jcaos.cmp;

public class PopoType {
    public static PopoType ENCR_CERT = new PopoType(0);
    public static PopoType CHALLENGE_RESP = new PopoType(1);

    int value;

    public int getValue() {
        return value;
    }

    public static PopoType fromValue(int value) {
        // A new instance is made on every call, so == against a constant is false, and equals is
        // the comparison to use.
        return new PopoType(value);
    }

    public PopoType(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object target) {
        if (!(target instanceof PopoType)) {
            return false;
        }

        return ((PopoType) target).getValue() == value;
    }

    @Override
    public String toString() {
        switch (value) {
            case 0:
                return "encrCert";
            case 1:
                return "challengeResp";
        }

        // Values other than 0 and 1 print as an empty string.
        return "";
    }
}
