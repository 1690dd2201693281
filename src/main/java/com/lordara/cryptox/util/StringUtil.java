package com.lordara.cryptox.util;

/**
 * String helpers for the toString output of the ASN.1 types.
 */
public final class StringUtil {

    public static final String INDENT = "    ";

    /**
     * Appends indent levels of indentation to the buffer.
     */
    public static void indent(StringBuffer sb, int indent) {
        // A zero or negative indent appends nothing; each level adds four spaces.
        for (int i = 0; i < indent; i++) {
            sb.append(INDENT);
        }
    }
}
