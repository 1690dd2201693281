package com.soltato.jcaos.asn1.revocation;

/**
 * Switches read by the parsers of this package (and the CMP message generator); all start at 0.
 */
public class ParseFlags {
    /**
     * Public, static and mutable, so a change here is seen by every reader in the process.
     */
    public static int flag;
    public static int guard;
}
