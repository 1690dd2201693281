/*
 * Models one name-constraint subtree: a GeneralName base plus minimum and maximum distances, where
 * a maximum of -1 stands for an absent bound. encode and decode write and read the ASN.1 SEQUENCE
 * field by field in declared order, using implicit context tags [0] and [1]. The setters, which
 * the full constructor also uses, clamp inputs into the stored ranges. toString and equals read
 * the same three fields, and the labels for the text form come from the strings array built when
 * the class loads.
 */
package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.useful.GeneralName;
import com.lordara.cryptox.util.StringUtil;

/**
 * Name constraint subtree.
 * <br>GeneralSubTree ::= SEQUENCE {
 * <br>base GeneralName,
 * <br>minimum [0] BaseDistance DEFAULT 0,
 * <br>maximum [1] BaseDistance OPTIONAL }
 * <br>BaseDistance ::= INTEGER(0..MAX)
 */
public class GeneralSubTree implements ASN1Type {

    /**
     * Labels for toString: index 2 precedes the base, 0 precedes the minimum and 1 precedes the
     * maximum.
     */
    public final static String[] strings;

    static {
        char[] key = {
                (char) 44, (char) 32, (char) 121,
                (char) 69, (char) 82
        };

        char[] chars = "".toCharArray();

        for (int k = 0, n = chars.length;
                k < n; k++) {
            chars[k] = (char) (chars[k] ^
                    key[k % 5]);
        }

        // Three labels are filled in order through i after each XOR pass.
        strings = new String[3];

        int i = 0;
        strings[i++] = new String(chars).intern();

        char[] key1 = {
                (char) 44, (char) 32, (char) 121,
                (char) 69, (char) 82
        };

        char[] chars1 = "".toCharArray();

        for (int k = 0, n = chars1.length;
                k < n; k++) {
            chars1[k] = (char) (chars1[k] ^
                    key1[k % 5]);
        }

        strings[i++] = new String(chars1).intern();

        char[] key2 = {
                (char) 44, (char) 32, (char) 121,
                (char) 69, (char) 82
        };

        char[] chars2 = "".toCharArray();

        for (int k = 0, n = chars2.length;
                k < n; k++) {
            chars2[k] = (char) (chars2[k] ^
                    key2[k % 5]);
        }

        strings[i++] = new String(chars2).intern();
    }

    public GeneralName base;
    public int minimum;
    /**
     * A value of -1 means there is no maximum; any value of 0 or above is encoded and printed.
     */
    public int maximum;

    public GeneralSubTree() {
        base = new GeneralName();
        minimum = 0;
        // Starts with an empty base, a minimum of 0 and no maximum.
        maximum = -1;
    }

    public GeneralSubTree(GeneralName base, int minimum, int maximum) {
        this();
        // base is stored as given, without copying or a null check, while both distances go
        // through the clamping setters.
        this.base = base;
        setMinumum(minimum);
        setMaximum(maximum);
    }

    @Override
    public java.lang.String toString() {
        StringBuffer toSb = new StringBuffer(40);

        toString(toSb, 0);

        return new String(toSb);
    }

    public void toString(StringBuffer toSb, int level) {
        StringUtil.indent(toSb, level);
        toSb.append(strings[2]);
        toSb.append(base.toString(true, true));
        toSb.append('\n');
        StringUtil.indent(toSb, level);
        toSb.append(strings[0]);
        toSb.append(minimum);
        toSb.append('\n');

        // The maximum line appears only when a bound is set.
        if (maximum >= 0) {
            StringUtil.indent(toSb, level);
            toSb.append(strings[1]);
            toSb.append(maximum);
            toSb.append('\n');
        }
    }

    /**
     * Decode content octets.
     */
    @Override
    public void decode(ASN1Decoder decoder) throws ASN1Exception
    {
        // BaseDistance ::= INTEGER(0..MAX)
        // GeneralSubTree ::= SEQUENCE {
        // base GeneralName,
        // minimum [0] BaseDistance DEFAULT 0,
        // maximum [1] BaseDistance OPTIONAL }
        int use = decoder.decodeSequence();

        base.decode(decoder);
        // An absent [0] field means the DEFAULT of 0; otherwise the tag is read implicitly and the
        // integer is decoded.
        if (decoder.nextIsDefault(ASN1Tag.makeContextTag(0))) {
            minimum = 0;
        } else {
            decoder.nextIsImplicit(ASN1Tag.makeContextTag(0));
            minimum = decoder.decodeIntegerAsInt();
        }

        // An absent [1] field restores the -1 sentinel, so a reused object does not keep an
        // earlier maximum.
        if (decoder.nextIsOptional(ASN1Tag.makeContextTag(1))) {
            maximum = -1;
        } else {
            decoder.nextIsImplicit(ASN1Tag.makeContextTag(1));
            maximum = decoder.decodeIntegerAsInt();
        }

        decoder.endOf(use);
    }

    /**
     * Encode content octets.
     */
    @Override
    public void encode(ASN1Encoder encoder) throws ASN1Exception
    {
        // BaseDistance ::= INTEGER(0..MAX)
        // GeneralSubTree ::= SEQUENCE {
        // base GeneralName,
        // minimum [0] BaseDistance DEFAULT 0,
        // maximum [1] BaseDistance OPTIONAL }
        int use = encoder.encodeSequence();

        base.encode(encoder);

        // A minimum of 0 is left out because DER omits fields equal to their DEFAULT; decode then
        // restores it as 0.
        if (minimum > 0) {
            encoder.nextIsImplicit(ASN1Tag.makeContextTag(0));
            encoder.encodeInteger(minimum);
        }

        // Only a set bound is written, so -1 round-trips as an absent field.
        if (maximum >= 0) {
            encoder.nextIsImplicit(ASN1Tag.makeContextTag(1));
            encoder.encodeInteger(maximum);
        }

        encoder.endOf(use);
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        // instanceof also rejects null.
        if (!(obj instanceof GeneralSubTree)) {
            return false;
        }

        GeneralSubTree other = (GeneralSubTree) obj;

        // All three fields must match; base comparison is delegated to GeneralName.equals.
        if (!base.equals(other.base)) {
            return false;
        }

        if (minimum != other.minimum) {
            return false;
        }

        if (maximum != other.maximum) {
            return false;
        }

        return true;
    }

    public GeneralName getBase() {
        return base;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getMinimum() {
        return minimum;
    }

    /**
     * Returns the same object as getBase.
     */
    public GeneralName getName() {
        return base;
    }

    public void setBase(GeneralName base) {
        this.base = base;
    }

    public void setMaximum(int maximum) {
        // Any negative input becomes the -1 sentinel: for example, -5 becomes -1, while 7 stays 7.
        this.maximum = (maximum < 0) ? -1
                                : maximum;
    }

    public void setMinumum(int minimum) {
        // Values of 0 or below become 0, so -3 gives 0.
        this.minimum = (minimum <= 0) ? 0 : minimum;
    }
}
