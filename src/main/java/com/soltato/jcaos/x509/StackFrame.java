package com.soltato.jcaos.x509;

import com.soltato.jcaos.exception.ParsingException;

/**
 * Reads an X.500 name string "type=value,type=value,..." one pair at a time. Commas and plus
 * signs separate pairs; a backslash escapes the next character and double quotes enclose a value.
 */
class StackFrame
{
    private final String name;
    private int pos;
    private String value;

    StackFrame(String name)
    {
        this.name = name;
        this.pos = 0;
    }

    boolean hasMore()
    {
        // After the last pair pos is one past the end, so this turns false.
        return pos < name.length();
    }

    /** The type of the next pair; its value is then read by nextValue. */
    String nextType() throws ParsingException
    {
        // The type runs from pos to the next '='. An escaped or quoted '=' inside the previous
        // value was already consumed by that value's loop.
        int eq = name.indexOf('=', pos);
        if (eq < 0)
            throw new ParsingException("invalid X.500 name(" + name + ")");
        String type = name.substring(pos, eq).trim();
        StringBuffer sb = new StringBuffer();
        boolean quoted = false;
        int i = eq + 1;
        for (; i < name.length(); i++) {
            char c = name.charAt(i);
            // A lone backslash at the very end is kept as a literal character.
            if (c == '\\' && i + 1 < name.length()) {
                sb.append(name.charAt(++i));
            } else if (c == '"') {
                // Quotes are dropped from the value and only turn separators off. For example,
                // cn="a,b" gives the value a,b.
                quoted = !quoted;
            } else if ((c == ',' || c == '+' || c == ';') && !quoted) {
                break;
            } else {
                sb.append(c);
            }
        }
        value = sb.toString().trim();
        // Skips the separator. At the end i == length, so pos becomes length + 1.
        pos = i + 1;
        // Checked after pos has moved, so a failing pair is already consumed.
        if (type.length() == 0)
            throw new ParsingException("invalid X.500 name(" + name + ")");
        return type;
    }

    String nextValue()
    {
        return value;
    }
}
