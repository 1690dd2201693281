package com.ixrotia.did.common;

/**
 * The type Main.
 */
public class Main {

    /**
     * This entry point is empty, so running the class does nothing.
     */
    public static void main(String[] args) {
    }
}
