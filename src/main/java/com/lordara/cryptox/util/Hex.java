package com.lordara.cryptox.util;

/**
 * Hexadecimal helpers used for dumps and for byte conversions.
 */
public final class Hex {

    public static final char[] DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Returns the bytes as one string of hexadecimal digit pairs.
     */
    public static String dumpHex(byte[] data) {
        if (data == null) {
            // Null gives the text "null" rather than throwing.
            return "null";
        }
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // The & 0x0F after the shift drops the sign bits of negative bytes. For example,
            // (byte) 0xA5 gives 'A' then '5'.
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Returns the bytes as hexadecimal digit pairs separated by the given character.
     */
    public static String dumpHex(byte[] data, char separator) {
        if (data == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Appends len bytes of data from off to the buffer as hexadecimal digit
     * pairs separated by the given character.
     */
    public static void dumpHex(StringBuffer sb, byte[] data, int off, int len, char separator) {
        // There is no null or bounds check: off to off + len must lie inside data. No separator
        // goes before the first byte.
        for (int i = off; i < off + len; i++) {
            if (i > off) {
                sb.append(separator);
            }
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
    }

    public static String prettyDump(byte[] data) {
        return prettyDump(data, 16, ' ', 0);
    }

    public static String prettyDump(byte[] data, int lineLength, char separator) {
        return prettyDump(data, lineLength, separator, 0);
    }

    /**
     * Returns the bytes as lines of hexadecimal digit pairs; at most
     * lineLength characters of digits per line, each line indented by
     * indent levels.
     */
    public static String prettyDump(byte[] data, int lineLength, char separator, int indent) {
        if (data == null) {
            return "null";
        }
        // Each byte takes three characters (two digits and a separator). For example, lineLength
        // 16 gives 5 bytes per line, and it never falls below 1.
        int perLine = Math.max(1, lineLength / 3);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (i % perLine == 0) {
                if (i > 0) {
                    sb.append('\n');
                }
                // The indent goes before the first byte of every line, including the first.
                StringUtil.indent(sb, indent);
            } else {
                sb.append(separator);
            }
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Returns the eight big-endian bytes of the value.
     */
    public static byte[] longToByteArray(long value) {
        byte[] out = new byte[8];
        // Fills from the last byte backwards. For example, 0x0102 gives 00 00 00 00 00 00 01 02.
        for (int i = 7; i >= 0; i--) {
            out[i] = (byte) value;
            value >>>= 8;
        }
        return out;
    }

    /**
     * Parses hexadecimal digit pairs; characters that are no hexadecimal
     * digits (spaces, colons, line breaks) separate nothing and are skipped.
     */
    public static byte[] parseHexaString(String s) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(s.length() / 2);
        int high = -1;
        for (int i = 0; i < s.length(); i++) {
            // Character.digit takes both cases, so "0a:FF" yields {0x0A, 0xFF}. A null s throws
            // NullPointerException on s.length().
            int d = Character.digit(s.charAt(i), 16);
            if (d < 0) {
                continue;
            }
            // Skipped characters do not reset high, so a pair may span a separator. For example,
            // "A B" parses as 0xAB.
            if (high < 0) {
                high = d;
            } else {
                out.write((high << 4) | d);
                high = -1;
            }
        }
        // An odd number of digits, e.g. "ABC", leaves a half byte and throws.
        if (high >= 0) {
            throw new IllegalArgumentException(s);
        }
        return out.toByteArray();
    }
}
