/*
 * Packs an ASN.1 identifier into one int: bits 6 and 7 (mask 192) hold the class, bit 5 (32) marks
 * a constructed encoding and the low five bits (mask 31) hold the tag number. The static helpers
 * build tags by OR-ing together class, constructed flag and number, and take them apart again with
 * the masks. The universal tag numbers are plain constants. tagNames, filled by the static
 * initializer, supplies the text for tagClassToString and an exception message.
 */
package com.lordara.asn1;

public abstract class ASN1Tag
{
    public static boolean traceFlag = false;
    public static boolean toggleFlag = false;
    public static boolean flowFlag = false;
    /**
     * ANY, INVALID, UNIVERSAL_TAG_CLASS and TAG_PRIMITIVE all equal 0, so a zero tag reads as any
     * of them.
     */
    public static final int ANY = 0;
    public static final int APPLICATION_TAG_CLASS = 64;
    public static final int BITSTRING = 3;
    public static final int BMPSTRING = 30;
    public static final int BOOLEAN = 1;
    public static final int CONTEXT_TAG_CLASS = 128;
    public static final int ENUMERATION = 10;
    public static final int GENERALIZEDTIME = 24;
    public static final int IA5STRING = 22;
    public static final int INDEF_LEN = -1;
    public static final int INTEGER = 2;
    public static final int INVALID = 0;
    public static final int NULL = 5;
    public static final int NUMERICSTRING = 18;
    public static final int OCTETSTRING = 4;
    public static final int OID = 6;
    public static final int PRINTABLESTRING = 19;
    public static final int PRIVATE_TAG_CLASS = 192;
    public static final int SEQUENCE = 16;
    public static final int SET = 17;
    public static final int T61STRING = 20;
    public static final int TAG_CLASS_MASK = 192;
    public static final int TAG_CONSTRUCTED = 32;
    public static final int TAG_NUMBER_MASK = 31;
    public static final int TAG_PRIMITIVE = 0;
    public static final int UNIVERSAL_TAG_CLASS = 0;
    public static final int UTCTIME = 23;
    public static final int UTF8STRING = 12;
    public static final int VISIBLESTRING = 26;

    public static boolean strictMode = false;

    public ASN1Tag()
    {
    }

    /**
     * 0xa0 is CONTEXT_TAG_CLASS | TAG_CONSTRUCTED, so the context bit that makeContextTag sets
     * again changes nothing; tag number 3 gives 0xA3 (163).
     */
    public static int makeExplicitTag(int tagNumber)
    {
        return makeContextTag(tagNumber | 0xa0);
    }

    /**
     * The same for any class: APPLICATION_TAG_CLASS with number 1 gives 64 | 1 | 32 = 97.
     */
    public static int makeExplicitTag(int tagClass, int tagNumber)
    {
        return makeTag(tagClass, tagNumber | TAG_CONSTRUCTED);
    }

    /**
     * 0xffffff3f clears only the two class bits and keeps the constructed bit and the number, so
     * moving 0xA3 to APPLICATION_TAG_CLASS gives 0x63. tagClass is ORed in unchecked, so it should
     * be one of the four class values.
     */
    public static int changeTagClass(int tag, int tagClass)
    {
        return tag & 0xffffff3f | tagClass;
    }

    public static int getTagClass(int tag)
    {
        return tag & TAG_CLASS_MASK;
    }

    /**
     * Drops the class and constructed bits; only five bits are kept, so numbers above 31 cannot
     * come back out.
     */
    public static int getTagNumber(int tag)
    {
        return tag & TAG_NUMBER_MASK;
    }

    public static int makeApplicationTag(int tagNumber)
    {
        return makeTag(APPLICATION_TAG_CLASS, tagNumber);
    }

    public static int makeContextTag(int tagNumber)
    {
        return makeTag(CONTEXT_TAG_CLASS, tagNumber);
    }

    public static int makePrivateTag(int tagNumber)
    {
        return makeTag(PRIVATE_TAG_CLASS, tagNumber);
    }

    /**
     * There is no masking, so a tagNumber above 31 spills into the constructed and class bits:
     * makeTag(0, 40) yields 40, which reads as constructed tag 8.
     */
    public static int makeTag(int tagClass, int tagNumber)
    {
        return tagClass | tagNumber;
    }

    public static int makeUniversalTag(int tagNumber)
    {
        return makeTag(UNIVERSAL_TAG_CLASS, tagNumber);
    }

    /**
     * Masks out the class bits and picks a name from tagNames; each of the four possible class
     * values has its own case.
     */
    public static String tagClassToString(int tag)
    {
        String str = tagNames[5];
        switch (tag & TAG_CLASS_MASK)
        {
            default:
                break;
            case PRIVATE_TAG_CLASS:
                str = tagNames[4];
                break;
            case CONTEXT_TAG_CLASS:
                str = tagNames[1];
                break;
            case APPLICATION_TAG_CLASS:
                str = tagNames[3];
                break;
            case UNIVERSAL_TAG_CLASS:
                str = tagNames[2];
        }

        return str;
    }

    public static String tagToString(int tag)
    {
        return "";
    }

    /**
     * Accepts only universal-class tags; any set class bit throws, with tagNames[0] as the
     * message.
     */
    public static String universalTagNumberToString(int tag)
        throws IllegalArgumentException
    {
        if ((tag & TAG_CLASS_MASK) != 0)
            throw new IllegalArgumentException(tagNames[0]);
        return "";
    }

    public static final String[] tagNames;

    // Each stored string is decoded by XOR with a five-character repeating key
    static
    {
        // Six slots are filled in order and published through tagNames only once all of them are
        // set.
        String[] names = new String[6];

        char[] chars0 = "".toCharArray();
        int i = 0;
        if ((chars0.length <= 1) || (chars0.length > i)) {
            do {
                int k = i % 5;
                chars0[i] = (char) (chars0[i] ^ (k == 0 ? 35 : k == 1 ? 3 : k == 2 ? 91 : k == 3 ? 113 : 76));
                i++;
            } while (chars0.length > i);
        }
        names[0] = new String(chars0).intern();

        char[] chars1 = "".toCharArray();
        i = 0;
        if ((chars1.length <= 1) || (chars1.length > i)) {
            do {
                int k = i % 5;
                chars1[i] = (char) (chars1[i] ^ (k == 0 ? 35 : k == 1 ? 3 : k == 2 ? 91 : k == 3 ? 113 : 76));
                i++;
            } while (chars1.length > i);
        }
        names[1] = new String(chars1).intern();

        char[] chars2 = "".toCharArray();
        i = 0;
        if ((chars2.length <= 1) || (chars2.length > i)) {
            do {
                int k = i % 5;
                chars2[i] = (char) (chars2[i] ^ (k == 0 ? 35 : k == 1 ? 3 : k == 2 ? 91 : k == 3 ? 113 : 76));
                i++;
            } while (chars2.length > i);
        }
        names[2] = new String(chars2).intern();

        char[] chars3 = "".toCharArray();
        i = 0;
        if ((chars3.length <= 1) || (chars3.length > i)) {
            do {
                int k = i % 5;
                chars3[i] = (char) (chars3[i] ^ (k == 0 ? 35 : k == 1 ? 3 : k == 2 ? 91 : k == 3 ? 113 : 76));
                i++;
            } while (chars3.length > i);
        }
        names[3] = new String(chars3).intern();

        char[] chars4 = "".toCharArray();
        i = 0;
        if ((chars4.length <= 1) || (chars4.length > i)) {
            do {
                int k = i % 5;
                chars4[i] = (char) (chars4[i] ^ (k == 0 ? 35 : k == 1 ? 3 : k == 2 ? 91 : k == 3 ? 113 : 76));
                i++;
            } while (chars4.length > i);
        }
        names[4] = new String(chars4).intern();

        char[] chars5 = "".toCharArray();
        i = 0;
        if ((chars5.length <= 1) || (chars5.length > i)) {
            do {
                int k = i % 5;
                chars5[i] = (char) (chars5[i] ^ (k == 0 ? 35 : k == 1 ? 3 : k == 2 ? 91 : k == 3 ? 113 : 76));
                i++;
            } while (chars5.length > i);
        }
        names[5] = new String(chars5).intern();

        tagNames = names;
    }
}
