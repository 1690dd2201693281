/*
 * Lists server kinds, each with a short label; toString returns the label, not the constant name,
 * so IXROTIA gives "ixrotia".
 */
package com.soltato.casdklib.init;

public enum ServerType {
    BANK("kfb"),
    KOMSCO("komsco"),
    IXROTIA("ixrotia");

    private String label;
    ServerType(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
