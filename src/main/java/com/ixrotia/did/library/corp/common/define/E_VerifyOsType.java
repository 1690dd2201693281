/*
 * Gives each mobile OS a string code, 0 for Android and 1 for iOS.
 */
package com.ixrotia.did.library.corp.common.define;

/**
 * OS 종류
 */
public enum E_VerifyOsType {

    ANDROID("0"),
    IOS("1");

    private String value;

    private E_VerifyOsType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
