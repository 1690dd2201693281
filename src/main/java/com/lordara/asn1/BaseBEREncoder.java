/*
 * An abstract BER encoder. Each encode method writes a tag octet, then a length field, then
 * content octets, all through putOctet and putOctets, which a subclass supplies. Two pieces of
 * one-shot state shape the tag: nextIsImplicit replaces the next tag written, and encodeChoice
 * stores a list of allowed tags that the next encodeTag checks and then clears. Integers and
 * enumerations are written as two's-complement bytes, times are formatted as text, and strings are
 * converted using charset names held in static string tables that the two XOR helpers build when
 * the class loads.
 */
package com.lordara.asn1;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class BaseBEREncoder extends ASN1Encoder {

    /**
     * Set by encodeChoice and used up by the very next encodeTag. That call rejects a tag that is
     * not in the list and resets the field to null whether or not the tag matched.
     */
    public int[] expectedTaglist;
    /**
     * specialTag and implicitTag form a one-shot override set by nextIsImplicit: the next
     * encodeTag writes implicitTag instead of its own argument and clears the flag.
     */
    public boolean specialTag = false;
    public int implicitTag = 0;
    /**
     * Built once when the class loads. By usage, index 0, index 4 and index 6 are exception
     * message texts, indexes 1 and 5 are date patterns, index 2 is a time-zone id, and indexes 3
     * and 7 are charset names.
     */
    public static final String[] encodedStrings = {
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars(""))
    };

    /**
     * The pattern index tracks how many fractional-second digits a date needs. Index 3, shared
     * with encodedStrings[1], is used for whole seconds, and lower indexes are used as more digits
     * become non-zero.
     */
    public static final String[] timeFormats = {
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars("")),
            encodedStrings[1],
    };

    // Strings of two or more characters are left to decryptToString; a single character is XORed with a fixed key.
    public static char[] decryptToChars(String cstr) {
        char[] chars = cstr.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] = (char) (chars[0] ^ 0x78);
        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5.
    public static String decryptToString(char[] strChar) {

        int length = strChar.length;
        int i = 0;
        do {
            char c = strChar[i];
            // The key cycles 53, 3, 76, 35, 120 for positions 0 to 4 and then repeats; for
            // example, position 7 gives 7 % 5 = 2 and uses 76.
            int hax = i % 5;
            if (hax != 0) {
                if (hax == 1) {
                    hax = 3;
                } else if (hax == 2) {
                    hax = 76;
                } else if (hax == 3) {
                    hax = 35;
                } else {
                    hax = 120;
                }
            } else {
                hax = 53;
            }
            // The result is written back into the caller's array, so the input characters are
            // overwritten.
            strChar[i] = (char) (c ^ hax);
            i++;
        } while (length > i);
        // intern() returns the pooled instance, so equal results share one String object.
        return new String(strChar).intern();
    }

    @Override
    public void encodeAny(ASN1Any val) throws ASN1Exception {
        byte[] var = val.getEncoded();
        encodeAny(var, 0, var.length);
    }

    @Override
    public void encodeAny(byte[] var) throws ASN1Exception {
        encodeAny(var, 0, var.length);
    }

    /**
     * The byte at var[off] is treated as a single tag octet and passed again through encodeTag, so
     * a pending implicit override or choice check applies to it. The remaining len - 1 octets,
     * including the length field, are copied unchanged.
     */
    @Override
    public void encodeAny(byte[] var, int off, int len) throws ASN1Exception {

        if (off < 0 || len > var.length || len - off < 0 || len < 0) {
            throwASN1Exception(new IndexOutOfBoundsException());
        }
        // An empty range writes nothing and leaves any pending implicit tag or tag list for the
        // next element.
        if (len == 0) {
            return;
        }
        // isConstructed matters only when nextIsImplicit has replaced the tag; in that case this
        // byte's 0x20 bit is carried onto the implicit tag.
        boolean isConstructed = ((var[off] & ASN1Tag.TAG_CONSTRUCTED) != 0);
        int tag = (var[off] & 0xFF);
        encodeTag(isConstructed, tag);
        putOctets(var, off + 1, len - 1);
    }

    @Override
    public void encodeBMPString(String var) throws ASN1Exception {
        char[] varChars = var.toCharArray();
        // Each char becomes two bytes with the high byte first, so the content length is twice the
        // char count.
        byte[] varBytes = charArrayToByteArray(varChars);

        encodeTagAndLength(false, ASN1Tag.BMPSTRING, varBytes.length);
        putOctets(varBytes, 0, varBytes.length);
    }

    @Override
    public void encodeBitString(ASN1BitString val)
            throws ASN1Exception {
        int unUsedBits;
        byte[] val_v;

        unUsedBits = val.getUnusedBits();
        val_v = val.getAsByteArray();

        // One extra content octet holds the unused-bit count ahead of the bit bytes; for example,
        // 3 bytes with 4 unused bits give length 4 and a first octet of 4.
        encodeTagAndLength(false, ASN1Tag.BITSTRING, val_v.length + 1);

        putOctet(unUsedBits);
        putOctets(val_v, 0, val_v.length);
    }

    @Override
    public void encodeBoolean(boolean var) throws ASN1Exception {
        encodeTagAndLength(false, ASN1Tag.BOOLEAN, 1);
        if (var) {
            putOctet(0xFF);
        } else {
            putOctet(0x00);
        }
    }

    @Override
    public void encodeChoice(int index, int[] taglist) throws ASN1Exception {
        // The index is ignored; only the allowed tags are kept, for the next encodeTag to check.
        expectedTaglist = taglist;
    }

    @Override
    public boolean encodeDefault() throws ASN1Exception {
        return false;
    }

    @Override
    public void encodeEnumeration(int val) throws ASN1Exception {
        // Leading bytes are skipped from i while a 0x00 precedes a byte whose top bit is clear, or
        // a 0xFF precedes a byte whose top bit is set, since neither changes the two's-complement
        // value. For example, 00 7F becomes 7F, while 00 80 stays as it is, because 80 alone would
        // read as negative.
        byte[] varBytes = BigInteger.valueOf(val).toByteArray();

        int i = 0;
        if (varBytes.length > 1) {
            do {
                if (varBytes[i] == 0 && (varBytes[i + 1] & 0x80) == 0)
                    i++;
                else if ((varBytes[i] == -1) && (varBytes[i + 1] & 0x80) != 0)
                    i++;
                else
                    break;

            } while (true);
        }
        encodeTagAndLength(false, ASN1Tag.ENUMERATION, varBytes.length - i);
        putOctets(varBytes, i, varBytes.length - i);
    }

    @Override
    public void encodeGeneralizedTime(Date var) throws ASN1Exception {
        TimeZone gmtTimeZone;
        // The zone is encodedStrings[2] and the pattern is encodedStrings[1], which timeFormats[3]
        // shares, so a whole-second date comes out the same here as in
        // encodeGeneralizedTimeMillis.
        gmtTimeZone = TimeZone.getTimeZone(encodedStrings[2]);
        SimpleDateFormat sdf = new SimpleDateFormat(encodedStrings[1]);
        sdf.setTimeZone(gmtTimeZone);
        String strToBeEncoded = sdf.format(var);
        try {
            // The length field counts the bytes in charset encodedStrings[3], not the chars.
            byte[] strForEncodeBytes = strToBeEncoded.getBytes(encodedStrings[3]);
            encodeTagAndLength(false, ASN1Tag.GENERALIZEDTIME,
                    strForEncodeBytes.length);
            putOctets(strForEncodeBytes, 0, strForEncodeBytes.length);
        } catch (UnsupportedEncodingException uee) {
        }
    }

    @Override
    public void encodeGeneralizedTimeMillis(Date val) throws ASN1Exception {
        String format;
        int timeFormatIndex;
        TimeZone gmtTimeZone;
        SimpleDateFormat sdf;
        String strToBeEncoded;
        gmtTimeZone = TimeZone.getTimeZone(encodedStrings[2]);

        long millis = val.getTime();
        // Worked cases for getTime(): 2000 selects index 3, 1500 selects 2 (not a multiple of 1000
        // but of 100), 1230 selects 1, and 1234 selects 0.
        if (millis % 1000 == 0) {
            timeFormatIndex = 3;
        } else if (millis % 100 == 0) {
            timeFormatIndex = 2;
        } else if (millis % 10 == 0) {
            timeFormatIndex = 1;
        } else {
            timeFormatIndex = 0;
        }
        format = timeFormats[timeFormatIndex];
        sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(gmtTimeZone);
        strToBeEncoded = sdf.format(val);
        try {
            byte[] strForEncodeBytes = strToBeEncoded.getBytes(encodedStrings[3]);
            encodeTagAndLength(false, ASN1Tag.GENERALIZEDTIME,
                    strForEncodeBytes.length);
            putOctets(strForEncodeBytes, 0, strForEncodeBytes.length);
        } catch (UnsupportedEncodingException uee) {
        }

    }

    /**
     * IA5, numeric, printable, T61 and visible strings all come through here and differ only in
     * tag; all of them use charset encodedStrings[3]. A null value is written as a zero-length
     * element instead of failing.
     */
    public void encodeGenericString(int typeTag, String var)
            throws ASN1Exception {

        String charset;
        if (var == null) {
            encodeTagAndLength(false, typeTag, 0);
            return;
        }

        charset = encodedStrings[3];
        try {
            byte[] varBytes = var.getBytes(charset);
            encodeTagAndLength(false, typeTag, varBytes.length);
            putOctets(varBytes, 0, varBytes.length);

        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public void encodeIA5String(String var) throws ASN1Exception {
        encodeGenericString(ASN1Tag.IA5STRING, var);
    }

    @Override
    public void encodeInteger(int val) throws ASN1Exception {
        // The int and long overloads go through BigInteger, so all integer widths share the
        // leading-byte trimming below.
        BigInteger bint = BigInteger.valueOf(val);
        encodeInteger(bint);
    }

    @Override
    public void encodeInteger(long val) throws ASN1Exception {
        BigInteger bint = BigInteger.valueOf(val);
        encodeInteger(bint);
    }

    @Override
    public void encodeInteger(BigInteger var) throws ASN1Exception {
        byte[] varBytes = var.toByteArray();

        int i = 0;
        if (varBytes.length > 1) {
            do {
                if (varBytes[i] == 0 && (varBytes[i + 1] & 0x80) == 0)
                    i++;
                else if ((varBytes[i] == -1) && (varBytes[i + 1] & 0x80) != 0)
                    i++;
                else
                    break;

            } while (true);
        }
        encodeTagAndLength(false, ASN1Tag.INTEGER, varBytes.length - i);
        putOctets(varBytes, i, varBytes.length - i);
    }

    /**
     * Values 0 to 127 use the short form of one octet, and -1 writes 0x80, the indefinite-length
     * marker. Larger values use the long form: 0x80 OR the byte count, then that many big-endian
     * bytes. For example, 300 = 0x012C is above 0xFF but not above 0xFFFF, so the count is 2, the
     * start is 2, and the output is 82 01 2C.
     */
    public void encodeLength(int len) throws ASN1Exception {
        if (len == 0) {
            putOctet(0x00);
            return;
        }
        if (len == -1) {
            putOctet(0x80);
            return;
        }

        if (len < 0x80) {
            putOctet(len);
            return;
        }

        // big-endian bytes of the length; only the significant tail is written
        final byte[] LEN_MSB_OFFSET = new byte[]{
                (byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len};
        int szLenMSB;
        int lenMSB_start = 0;
        // Each branch picks the start index so that the bytes written are the last szLenMSB
        // entries of the array.
        if (len > 0xFF) {
            if (len > 0xFFFF) {
                if (len > 0xFFFFFF) {
                    szLenMSB = 4;
                    lenMSB_start = 0;
                } else {
                    szLenMSB = 3;
                    lenMSB_start = 1;
                }
            } else {
                szLenMSB = 2;
                lenMSB_start = 2;
            }
        } else {
            szLenMSB = 1;
            lenMSB_start = 3;
        }

        putOctet(szLenMSB | 0x80);
        putOctets(LEN_MSB_OFFSET, lenMSB_start, szLenMSB);
    }

    @Override
    public void encodeNull() throws ASN1Exception {
        encodeTagAndLength(false, ASN1Tag.NULL, 0);
    }

    @Override
    public void encodeNumericString(String var) throws ASN1Exception {
        encodeGenericString(ASN1Tag.NUMERICSTRING, var);
    }

    @Override
    public void encodeObjectIdentifier(ASN1OID val) throws ASN1Exception {
        byte[] varBytes = val.encode();

        // throwASN1Exception always throws, so the writes below are never reached with a null
        // array.
        if (varBytes == null)
            throwASN1Exception(encodedStrings[0]);

        encodeTagAndLength(false, ASN1Tag.OID, varBytes.length);

        putOctets(varBytes, 0, varBytes.length);
    }

    @Override
    public void encodeObjectIdentifier(String var) throws ASN1Exception {
        // The string is wrapped in an ASN1OID and sent down the same path as an object.
        encodeObjectIdentifier(new ASN1OID(var));
    }

    @Override
    public void encodeOctetString(byte[] var, int off, int len)
            throws ASN1Exception {
        // The length field is len itself, written before the len octets from off.
        encodeTagAndLength(false, ASN1Tag.OCTETSTRING, len);
        putOctets(var, off, len);
    }

    @Override
    public void encodePrintableString(String var) throws ASN1Exception {
        encodeGenericString(ASN1Tag.PRINTABLESTRING, var);
    }

    @Override
    public void encodeT61String(String var) throws ASN1Exception {
        encodeGenericString(ASN1Tag.T61STRING, var);
    }

    public int encodeTag(boolean isConstructed, int tag) throws ASN1Exception {
        return encodeTag(isConstructed, tag, true);
    }

    /**
     * Returns the final tag after the implicit substitution and the constructed bit. The octet is
     * written only when enc is true, so passing false still uses up the pending state but produces
     * no output.
     */
    public int encodeTag(boolean isConstructed, int tag,
                         boolean enc) throws ASN1Exception {
        boolean ok;
        int i;

        // Substitution comes before the constructed OR and before the list check; for example,
        // nextIsImplicit(0x80) followed by a constructed tag yields 0x80 | 0x20 = 0xA0, and that
        // value is what gets checked.
        if (specialTag) {
            tag = implicitTag;
            specialTag = false;
        }

        if (isConstructed)
            tag |= 0x20;

        if (expectedTaglist != null) {
            ok = false;
            for (i = 0; i < expectedTaglist.length; i++) {
                if (tag == expectedTaglist[i]) {
                    ok = true;
                    break;
                }
            }
            // The list is cleared before the possible throw, so a failed check does not leave a
            // stale list for later tags.
            expectedTaglist = null;
            if (!ok)
                throwASN1Exception(encodedStrings[4] + ASN1Tag.tagToString(tag));
        }
        if (enc) {
            putOctet(tag);
        }
        return tag;
    }

    public void encodeTagAndLength(boolean isConstructed, int tag, int len)
            throws ASN1Exception {
        encodeTag(isConstructed, tag);
        encodeLength(len);
    }

    /**
     * These are the output sinks that every encode method writes through; the subclass decides
     * where the bytes go.
     */
    public abstract void putOctet(int b) throws ASN1Exception;

    public abstract void putOctets(byte[] b, int off, int len)
            throws ASN1Exception;

    @Override
    public void encodeUTCTime(Date val) throws ASN1Exception {
        TimeZone gmtTimeZone;
        gmtTimeZone = TimeZone.getTimeZone(encodedStrings[2]);

        // The steps match encodeGeneralizedTime, except that the pattern comes from
        // encodedStrings[5].
        SimpleDateFormat sdf = new SimpleDateFormat(encodedStrings[5]);
        sdf.setTimeZone(gmtTimeZone);
        String strToBeEncoded = sdf.format(val);

        try {
            byte[] strForEncodeBytes = strToBeEncoded.getBytes(encodedStrings[3]);

            encodeTagAndLength(false, ASN1Tag.UTCTIME, strForEncodeBytes.length);
            putOctets(strForEncodeBytes, 0, strForEncodeBytes.length);

        } catch (UnsupportedEncodingException uee) {
        }
    }

    @Override
    public void encodeUTF8String(String var) throws ASN1Exception {

        String charset;
        byte[] varBytes = null;

        // Unlike the generic strings, a conversion failure here becomes an ASN1Exception with
        // message encodedStrings[6], after the cause's stack trace is printed. Any Exception is
        // caught, including the NullPointerException from a null var.
        charset = encodedStrings[7];
        try {
            varBytes = var.getBytes(charset);
        } catch (Exception e) {
            e.printStackTrace();
            throwASN1Exception(e, encodedStrings[6]);
        }

        if (varBytes != null) {
            encodeTagAndLength(false, ASN1Tag.UTF8STRING, varBytes.length);
            putOctets(varBytes, 0, varBytes.length);
        }
    }

    @Override
    public void encodeVisibleString(String var) throws ASN1Exception {
        encodeGenericString(ASN1Tag.VISIBLESTRING, var);
    }

    /**
     * Constraints are accepted and ignored, so they have no effect on the bytes this encoder
     * writes.
     */
    @Override
    public void nextHasAlphabetConstraint(String alphabet)
            throws ASN1Exception {
    }

    @Override
    public void nextHasSizeConstraints(long minimum, long maximum)
            throws ASN1Exception {
    }

    @Override
    public void nextIsImplicit(int trueTag) throws ASN1Exception {
        // The override affects only the next encodeTag call, wherever that call comes from.
        specialTag = true;
        implicitTag = trueTag;
    }

    /**
     * Each throwASN1Exception overload always throws; the void return lets callers use them as
     * plain statements.
     */
    public void throwASN1Exception(Exception cause) throws ASN1Exception {
        throw new ASN1Exception(cause);
    }

    public void throwASN1Exception(String msg) throws ASN1Exception {
        throw new ASN1Exception(msg);
    }

    public void throwASN1Exception(Exception cause, String msg) throws ASN1Exception {
        throw new ASN1Exception(cause, msg);
    }

    public static byte[] charArrayToByteArray(char[] charArray) {
        // The output is twice as long as the input, high byte first; for example, 'A' (0x0041)
        // becomes 00 41.
        byte[] byteArray = new byte[charArray.length * 2];
        int boolIndex = 0;
        for (int i = 0; i < charArray.length; i++) {
            byteArray[boolIndex] = (byte) ((charArray[i] & 0xFF00) >>> 8);
            byteArray[boolIndex + 1] = (byte) (charArray[i] & 0xFF);
            boolIndex = boolIndex + 2;
        }

        return byteArray;
    }
}
