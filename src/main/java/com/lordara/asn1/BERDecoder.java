/*
 * Decodes BER-encoded ASN.1 values from a byte stream, one typed call per element, and tracks
 * nested constructed values. Every read goes through a PushbackInputStream and a running octet
 * count: getOctet, getOctets and skipBytes raise the count, and pushBack lowers it. Peek methods
 * read ahead and then unread, so the stream is left where it was. decodeTagAndLength parses a
 * header into the shared tag and valueLength fields, and checkTag then compares it with the
 * expected tag or with a one-shot implicit tag set by nextIsImplicit. decodeSequence, decodeSet
 * and decodeExplicit push a TagLength record and return the stack depth, which callers pass to
 * endOf until it reports the end and pops that record.
 */
package com.lordara.asn1;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;
import java.util.TimeZone;

/**
 *
 * Decoder for BER-encoded ASN.1 data, built on {@link ASN1Decoder}.
 *
 */
public class BERDecoder
    extends ASN1Decoder
{

    //-------------------------------------------------------------------------
    // instance variables
    //-------------------------------------------------------------------------

    public boolean forbidIndef = false;

    /**
     * Every read and unread goes through this stream. Its pushback capacity is 8 octets, which
     * covers the most that peekNextValueLength reads ahead: one tag octet, the first length octet
     * and up to four further length octets, six in all.
     */
    public PushbackInputStream input;

    /**
     * Running count of octets consumed from input. pushBack lowers it again, so a peek leaves it
     * unchanged. endReached compares it against the TagLength on top of the stack to tell whether
     * a definite-length value has been fully read.
     */
    public int readOctets;

    /**
     * Holds one TagLength per open constructed value, most recent on top. Its size is the depth
     * number that decodeSequence, decodeSet and decodeExplicit return and that endOf expects back.
     */
    public Stack currStack;

    /**
     * Set by decodeTagAndLength from bit 0x20 of the tag octet just read.
     */
    public boolean constructed;

    /**
     * The most recent header read by decodeTagAndLength. valueLength is -1 for an indefinite
     * length and otherwise the content octet count.
     */
    public int tag;
    public int valueLength;
    /**
     * One-shot tag override set by nextIsImplicit. Zero means none is pending, and checkTag resets
     * it to zero after use.
     */
    public int implicitTag;

    //-------------------------------------------------------------------------
    // class variables
    //-------------------------------------------------------------------------

    public static final int SIZE_MIN = 0;

    public static final int DEFAULT_STACK_CHUNK_SIZE = 64;

    //-------------------------------------------------------------------------
    // instance methods
    //-------------------------------------------------------------------------

    public boolean checkTag(int expectedTag)
        throws ASN1Exception
    {
        // An expected constructed tag means the implicit replacement must also carry the
        // constructed bit. For example, implicit 0x80 with expected 0x30 becomes 0xA0, which is
        // the octet a constructed context-specific element actually carries.
        if ((expectedTag & constructedTagMask) != 0)
        {
            if (implicitTag != 0)
            {
                implicitTag |= constructedTagMask;
            }
        }
        // A pending implicit tag replaces the expected tag for this one check only. The universal
        // tag passed in is then ignored.
        if (implicitTag != 0)
        {
            // On a match the override is cleared, so it does not affect the following element.
            if (implicitTag == this.tag)
            {
                implicitTag = 0;
                return true;
            }
            else
            {
                // throwASN1Exception always throws, so a mismatch against the implicit tag ends
                // decoding with an ASN1Exception.
                throwASN1Exception(BERDecoder.strings[14]);
                implicitTag = 0;
                return true;
            }
        }
        else if (this.tag != expectedTag)
        {
            // Without an override, the octet read must equal the expected tag exactly, including
            // class and constructed bits. For example, 0x04 does not match 0x24.
            throwASN1Exception(strings[13]);
            implicitTag = 0;
        }
        // Failure is reported only by exception, so any normal return is true.
        return true;
    }

    @Override
    public boolean IndefiniteLengthAllowed()
    {
        // Indefinite lengths are allowed unless forbidIndef is set. The flag starts false.
        return this.forbidIndef ? false : true;
    }

    /**
     * Allows use of indefinite length in encoding, when <code>on</code> is <code>true</code>
     */
    @Override
    public void allowIndefiniteLength(boolean on)
    {
        // Stored inverted: forbidIndef holds the negation of on.
        this.forbidIndef = !on;
    }

    @Override
    public ASN1Any
    decodeAny()
        throws ASN1Exception
    {
        // getTLVLength peeks and pushes back, so nothing has been consumed yet. The returned count
        // covers the tag octet, the length field and the content.
        int length = this.getTLVLength();
        if (length == -1)
        {
            // An indefinite-length element raises an exception when such lengths are forbidden.
            // Otherwise null is returned and the element is left unread in the stream.
            if (this.forbidIndef) {
                this.throwASN1Exception(strings[0]);
            } else {
                return (null);
            }
        }
        // Reads the whole element, header included, so the ASN1Any holds a complete TLV.
        byte[] octets = this.getOctets(length);
        return new ASN1Any(octets);
    }

    @Override
    public byte[] decodeAnyAsByteArray()
        throws ASN1Exception
    {
        // As in decodeAny, this is the full TLV size of the next element, or -1 when its length is
        // indefinite.
        int length = this.getTLVLength();
        if (length == -1)
        {
            if (this.forbidIndef)
            {
                this.throwASN1Exception(strings[0]);
            }
            else
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try
                {
                    // Copies the tag octet and the 0x80 length octet that open the indefinite
                    // value. This step reads exactly two header octets.
                    out.write(this.getOctets(2));
                    // depth counts indefinite-length values still open. It starts at 1 for the
                    // outer one, and each end-of-contents pair closes the innermost one.
                    for (int depth = 1; depth > 0; )
                    {
                        int first = this.getOctet();
                        int second = this.getOctet();
                        // A pair of zero octets is an end-of-contents marker. It is copied through
                        // so the output stays a complete encoding.
                        if (first == 0 && second == 0)
                        {
                            --depth;
                            out.write(new byte[2]);
                            if (depth <= 0)
                            {
                                continue;
                            }
                            continue;
                        }
                        // Unread in reverse order so that first comes out first again, restoring
                        // the stream before the inner header is examined.
                        this.pushBack(second);
                        this.pushBack(first);
                        // A definite inner element is copied whole in one step. Trace of 30 80 04
                        // 01 41 00 00: copy 30 80, then 04 01 41 as a 3-octet TLV, then 00 00
                        // brings depth to 0.
                        length = this.getTLVLength();
                        if (length == -1)
                        {
                            // A nested indefinite element: copy its two header octets and go one
                            // level deeper.
                            out.write(this.getOctets(2));
                            ++depth;
                            continue;
                        }
                        else
                        {
                            out.write(this.getOctets(length));
                        }
                    }
                    out.close();
                }
                catch (IOException e)
                {
                    // Any IOException from the output stream is rethrown as an ASN1Exception
                    // carrying its text.
                    throwASN1Exception(e.toString());
                }
                return out.toByteArray();
            }
        }
        // A definite element is returned whole, header octets included.
        return this.getOctets(length);
    }

    /**
     * Returns a BMPString, read as two-byte big-endian characters.
     */
    @Override
    public String
    decodeBMPString()
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.BMPSTRING);
        String result;
        try
        {
            // toChars pairs the content octets big-endian, so 00 41 becomes 'A'. A content length
            // of n octets yields n/2 characters.
            result = new String(this.toChars(this.getOctets(this.valueLength), 0, this.valueLength));
        }
        catch (Exception e)
        {
            // Any failure, for example an odd octet count running past the array, is wrapped in an
            // ASN1Exception with the original as its cause.
            this.throwASN1Exception(e, e.getMessage());
            return null;
        }
        return result;
    }

    /**
     * Returns a bit string; the first content octet holds the count of unused bits.
     */
    @Override
    public ASN1BitString
    decodeBitString()
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.BITSTRING);
        // The first content octet is the unused-bit count, and the remaining valueLength - 1
        // octets are the bits. For 03 03 06 6E 5D, unusedBits is 6 and octets are 6E 5D. A zero
        // content length makes getOctets(-1) throw.
        int unusedBits = this.getOctet();
        byte[] octets = this.getOctets(this.valueLength - 1);
        return new ASN1BitString(unusedBits, octets);
    }

    /**
     * Returns a boolean.
     */
    @Override
    public boolean
    decodeBoolean()
        throws ASN1Exception
    {
        boolean result = true;
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.BOOLEAN);
        // Any nonzero content octet gives true, and reading stops at the first such octet. All
        // zero octets, or no content at all, give false.
        int remaining = this.valueLength;
        while (remaining > 0)
        {
            if (this.getOctet() != 0)
            {
                result = true;
                return result;
            }
            --remaining;
        }
        result = false;
        return result;
    }

    @Override
    public int
    decodeChoice(int[] choice )
        throws ASN1Exception
    {
        // Only peeks at the next tag octet, so the chosen alternative can still be decoded with
        // its own call. Returns the tag if it appears in choice and 0 otherwise.
        int peeked = this.peekNextTag();

        for ( int x = 0; x < choice.length; x++ )
        {
            if ( peeked == choice[x])
            {
                return peeked;
            }
        }

        return 0;
    }

    @Override
    public int
    decodeEnumeration()
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.ENUMERATION);
        // BigInteger reads the content as big-endian two's complement, so 0A 01 FF gives -1.
        // intValue keeps only the low 32 bits. An empty content makes BigInteger throw
        // NumberFormatException.
        BigInteger value = new BigInteger(this.getOctets(this.valueLength));
        return value.intValue();
    }

    @Override
    public int
    decodeExplicit(int tagClass)
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        // An explicit wrapper is always constructed, so the constructed bit is added to the given
        // tag. For example, 0x80 is checked as 0xA0.
        this.checkTag(tagClass | constructedTagMask);
        // Records the wrapper header so endOf can later tell when its content has been read. The
        // returned depth identifies this level.
        this.push();
        return this.currStack.size();
    }

    /**
     * Decodes a GeneralizedTime value (as a <code>Date</code>).
     */
    @Override
    public Date
    decodeGeneralizedTime()
        throws ASN1Exception
    {
        Date result = null;
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.GENERALIZEDTIME);
        int prefixLength = 0;
        try
        {
            // The time text is decoded with the charset named by strings[2].
            String timeString = new String(this.getOctets(this.valueLength), strings[2]);
            int textLength = timeString.length();
            // Picks how many leading characters are given to the date pattern. Each accepted
            // length keeps all but its last character, so a 15-character value uses its first 14.
            // Any other length throws.
            switch (textLength)
            {
                case 13:
                    prefixLength = 12;
                    break;
                case 15:
                    prefixLength = 14;
                    break;
                case 17:
                    prefixLength = 16;
                    break;
                case 18:
                    prefixLength = 17;
                    break;
                case 19:
                    prefixLength = 18;
                    break;
                default:
                    throwASN1Exception(strings[11]);
            }
            String timeResult = timeString.substring(0, prefixLength);
            TimeZone timeZone;
            // The pattern strings[12] is cut to the same length as the text, so pattern letters
            // and text characters line up one to one.
            SimpleDateFormat format = new SimpleDateFormat(strings[12].substring(0, prefixLength));
            // A 'Z' (char code 90) anywhere in the text selects the zone named by strings[4].
            if (timeString.indexOf(90) != -1)
            {
                timeZone = TimeZone.getTimeZone(strings[4]);
                format.setTimeZone(timeZone);
                result = format.parse(timeResult);
            }
            else
            {
                // Otherwise the offset starts at the first '+' (43), or failing that the first '-'
                // (45). With neither present an exception is thrown.
                int offsetIndex = timeString.indexOf(43);
                if (offsetIndex == -1)
                {
                    offsetIndex = timeString.indexOf(45);
                    if (offsetIndex == -1)
                    {
                        throwASN1Exception(strings[11]);
                    }
                }
                // The zone id is strings[4] followed by the sign and two hour digits, then the two
                // minute digits. An offset of +0130 contributes "+01" and "30". The offset must
                // have all five characters, or substring throws.
                String zoneId = new String(strings[4] + timeString.substring(offsetIndex, offsetIndex + 3) + "" + timeString.substring(offsetIndex + 3, offsetIndex + 5));
                timeZone = TimeZone.getTimeZone(zoneId);
                format.setTimeZone(timeZone);
                result = format.parse(timeResult);
            }
        }
        catch ( ParseException pe )
        {
            // A text the pattern cannot parse is wrapped in an ASN1Exception.
            this.throwASN1Exception(pe);
        }
        catch ( UnsupportedEncodingException uee )
        {
        }
        // Stays null if the charset named by strings[2] is not supported, since that exception is
        // caught and dropped.
        return result;
    }

    /**
     * Returns the encoded IA5 String (<code>Object</code> form).
     */
    @Override
    public String
    decodeIA5String()
        throws ASN1Exception
    {
        // Shares decodeString with the other plain string types. The alphabet is not checked.
        return this.decodeString(ASN1Tag.IA5STRING);
    }

    /**
     * Returns the <code>BigInteger</code> object being decoded.
     */
    @Override
    public BigInteger
    decodeInteger()
        throws ASN1Exception
    {
        // The content is read as big-endian two's complement. For example, 02 02 00 FF gives 255.
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.INTEGER);
        return new BigInteger(this.getOctets(this.valueLength));
    }

    /**
     * Returns the <code>int</code> being decoded.
     */
    @Override
    public int
    decodeIntegerAsInt()
        throws ASN1Exception
    {
        BigInteger value = this.decodeInteger();
        // intValue keeps the low 32 bits of the BigInteger, so larger values wrap.
        return value.intValue();
    }

    /**
     * Returns the <code>long</code> being decoded.
     */
    @Override
    public long
    decodeIntegerAsLong()
        throws ASN1Exception
    {
        BigInteger value = this.decodeInteger();
        // longValue keeps the low 64 bits of the BigInteger.
        return value.longValue();
    }

    @Override
    public void
    decodeNull()
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        // Only the tag is checked. Any content octets after it are not consumed.
        this.checkTag(ASN1Tag.NULL);
    }

    @Override
    public String
    decodeNumericString()
        throws ASN1Exception
    {
        // Shares decodeString, so the digits-and-space alphabet is not enforced.
        return this.decodeString(ASN1Tag.NUMERICSTRING);
    }

    /**
     * Returns an OID object.
     *
     * @see ASN1OID
     */
    @Override
    public ASN1OID
    decodeObjectIdentifier()
        throws ASN1Exception
    {
        new ASN1OID();
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.OID);
        byte[] octets = this.getOctets(this.valueLength);
        // The content octets are handed to ASN1OID.decode, which fills the object in place.
        ASN1OID oid = new ASN1OID();
        oid.decode(octets);
        return oid;
    }

    /**
     * Returns an octet string object (byte array).
     */
    @Override
    public byte[]
    decodeOctetString()
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.OCTETSTRING);
        // Only the primitive OCTET STRING tag is accepted. A constructed tag fails checkTag unless
        // an implicit override matches it.
        return this.getOctets(this.valueLength);
    }

    /**
     * Returns the printable string object being decoded.
     */
    @Override
    public String
    decodePrintableString()
        throws ASN1Exception
    {
        // Shares decodeString, so the printable alphabet is not enforced.
        return this.decodeString(ASN1Tag.PRINTABLESTRING);
    }

    /**
     * Reads a SEQUENCE header and pushes it onto the nesting stack.
     *
     * @return the depth of the nesting stack after the push.
     */
    @Override
    public int
    decodeSequence()
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        // 0x30 is the SEQUENCE tag with the constructed bit already set.
        this.checkTag(0x00000030);
        // Snapshots the header and the read position once the header is consumed. This is what
        // endReached later compares against.
        this.push();
        return this.currStack.size();
    }

    @Override
    public int decodeSequenceOf() throws ASN1Exception
    {
        // BER encodes SEQUENCE OF exactly like SEQUENCE, so the same path is used.
        return decodeSequence();
    }

    /**
     * Works just as "decodeSequence", for a SET.
     */
    @Override
    public int
    decodeSet()
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        // 0x31 is the SET tag with the constructed bit set. Element order inside the set is not
        // checked.
        this.checkTag(0x00000031);
        this.push();
        return this.currStack.size();
    }

    @Override
    public int decodeSetOf()
        throws ASN1Exception
    {
        // SET OF shares the SET encoding.
        return this.decodeSet();
    }

    /**
     * Common path for the IA5, numeric, printable, T61 and visible string types. All of them are
     * decoded with the single charset named by strings[2].
     */
    public String decodeString( int stringType ) throws ASN1Exception
    {
        decodeTagAndLength();
        checkTag( stringType );
        try
        {
            byte []data = getOctets( this.valueLength );
            return new String( data, strings[2]);
        }
        catch ( java.io.UnsupportedEncodingException uee )
        {
            // An unsupported charset name yields null rather than an exception.
            return null;
        }
    }

    /**
     * Returns the T61 string object being decoded.
     */
    @Override
    public String
    decodeT61String() throws ASN1Exception
    {
        // T61 content is decoded with the same charset as the other plain strings, not a T.61
        // mapping.
        return this.decodeString(ASN1Tag.T61STRING);
    }

    /**
     * The tag has a length field.  This is where we decode it.
     * The length is the number of octets (bytes) which
     * follow the length field.
     *
     * @throws ASN1Exception if the tag can't be decoded properly
     * @return true if the tag was successfully decoded
     */
    public boolean
    decodeTagAndLength()
        throws ASN1Exception
    {
        // Exactly one tag octet is read, and the whole octet is stored as the tag, class and
        // constructed bits included.
        this.tag = this.getOctet();

        this.constructed = ((this.tag & constructedTagMask) != 0);

        int lengthOctet = this.getOctet();
        // 0x80 alone marks an indefinite length, stored as -1. It throws when indefinite lengths
        // are forbidden.
        if (lengthOctet == 0x00000080)
        {
            this.valueLength = -1;
            if (this.forbidIndef)
            {
                this.throwASN1Exception(strings[0]);
            }
            else
            {
                return true;
            }
        }
        // Short form: the octet itself is the length, 0 to 127.
        if ((lengthOctet & 0x80) == 0)
        {
            this.valueLength = lengthOctet;
            return true;
        }
        // length has to be read in
        valueLength = 0;
        // Long form: the low 7 bits give how many length octets follow. More than 4 cannot fit an
        // int and is rejected.
        int lengthOctets = lengthOctet & 0x0000007F;
        if (lengthOctets > 4)
        {
            this.throwASN1Exception("length field too long");
        }
        for (int i = 0; i < lengthOctets; ++i)
        {
            // Length octets are big-endian. For 82 01 2C the loop yields 0x012C, which is 300.
            valueLength = valueLength << 8 | this.getOctet();
        }
        // Four octets with the top bit set overflow into a negative int, which is rejected here.
        if (valueLength < 0)
        {
            this.throwASN1Exception("length out of range");
        }
        return true;
    }

    /**
     * Decodes a UTCTime value (as a <code>Date</code>).
     */
    @Override
    public Date
    decodeUTCTime()
        throws ASN1Exception
    {
        Date result = null;
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.UTCTIME);
        try
        {
            // The time text is decoded with the charset named by strings[2].
            String resultString = new String(this.getOctets(this.valueLength), strings[2]);
            SimpleDateFormat format;
            String resultCenturyString;
            // A digit at index 10 means seconds are present: the first 12 characters are used with
            // pattern strings[6]. Otherwise the first 10 are used with strings[5]. Text shorter
            // than 11 characters makes charAt throw.
            if ((resultString.charAt(10) >= '0')
                    && (resultString.charAt(10) <= '9'))
            {
                resultCenturyString = resultString.substring(0, 12);
                format = new SimpleDateFormat(strings[6]);
            }
            else
            {
                resultCenturyString = resultString.substring(0, 10);
                format = new SimpleDateFormat(strings[5]);
            }
            // A two-digit year below 50 gets prefix strings[8], and 50 or above gets strings[9].
            // So a year starting with '4' takes the first prefix and one starting with '5' the
            // second.
            if (resultCenturyString.charAt(0) < '5')
            {
                resultCenturyString = strings[8] + resultCenturyString;
            }
            else
            {
                resultCenturyString = strings[9] + resultCenturyString;
            }
            TimeZone timeZone;
            // Zone handling matches decodeGeneralizedTime: 'Z' selects strings[4], otherwise a
            // five-character sign-and-digits offset is required.
            if (resultString.indexOf(90) != -1)
            {
                timeZone = TimeZone.getTimeZone(strings[4]);
                format.setTimeZone(timeZone);
                result = format.parse(resultCenturyString);
            }
            else
            {
                int offsetIndex = resultString.indexOf(43);
                if (offsetIndex == -1)
                {
                    offsetIndex = resultString.indexOf(45);
                    if (offsetIndex == -1)
                    {
                        // A value with neither 'Z' nor an offset is rejected.
                        throwASN1Exception(strings[7]);
                    }
                }
                String zoneId = new String(strings[4] + resultString.substring(offsetIndex, offsetIndex + 3) + "" + resultString.substring(offsetIndex + 3, offsetIndex + 5));
                timeZone = TimeZone.getTimeZone(zoneId);
                format.setTimeZone(timeZone);
                result = format.parse(resultCenturyString);
            }
        }
        catch ( java.text.ParseException pe )
        {
            this.throwASN1Exception(pe);
        }
        catch ( java.io.UnsupportedEncodingException uee )
        {
        }
        return result;
    }

    /**
     * Returns a UTF8 string sequence.
     */
    @Override
    public String
    decodeUTF8String()
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.UTF8STRING);
        String result;
        try
        {
            // Content is decoded with the charset named by strings[3]. Any decoding failure is
            // wrapped.
            result = new String(this.getOctets(this.valueLength), strings[3]);
        }
        catch (Exception e)
        {
            this.throwASN1Exception(e, e.getMessage());
            return null;
        }
        return result;
    }

    /**
     * Decodes a UTF8String tag, reading its content in the given character encoding.
     */
    @Override
    public String
    decodeUTF8StringBadEncoding(String encodingString)
        throws ASN1Exception
    {
        this.decodeTagAndLength();
        this.checkTag(ASN1Tag.UTF8STRING);
        String result;
        try
        {
            // Same as decodeUTF8String, except that the caller's encodingString is used as the
            // charset name. An unknown name raises an ASN1Exception.
            result = new String(this.getOctets(this.valueLength), encodingString);
        }
        catch (Exception e)
        {
            this.throwASN1Exception(e, e.getMessage());
            return null;
        }
        return result;
    }

    /**
     * Returns the visible string object being decoded.
     */
    @Override
    public String
    decodeVisibleString()
        throws ASN1Exception
    {
        return this.decodeString(ASN1Tag.VISIBLESTRING);
    }

    @Override
    public boolean endOf(int depth)
        throws ASN1Exception
    {
        // Pops the level when its end is reached, so a caller loops while endOf(depth) is false
        // and decodes one element per pass. A depth that is not the innermost level always yields
        // false.
        return this.endReached(depth, true);
    }

    /**
     * Returns one octet.
     */
    public int
    getOctet()
        throws ASN1Exception
    {
        int octet;
        try
        {
            // Returns 0 to 255, or -1 at end of input.
            octet = this.input.read();
        }
        catch (IOException e)
        {
            // An IOException is printed and rethrown as an ASN1Exception.
            e.printStackTrace();
            throw new ASN1Exception(e);
        }
        if (octet < 0)
        {
            // End of input in the middle of an element is an error, never a silent stop.
            this.throwASN1Exception(strings[1]);
        }

        // Counted only on success, keeping readOctets equal to the octets actually taken.
        ++this.readOctets;

        return octet;
    }

    /**
     * Returns the specified number of octets.
     */
    public byte[]
    getOctets(int len)
        throws ASN1Exception
    {
        // A negative request throws. This also catches the -1 an indefinite length would pass in.
        if (len < 0)
        {
            this.throwASN1Exception("length out of range");
        }
        // The buffer is capped at 8192 octets, so a huge declared length does not allocate memory
        // before any data arrives. A request for 20000 octets is read in passes of at most 8192,
        // 8192 and 3616.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] buffer = new byte[Math.min(len, 8192)];
        while (len > 0)
        {
            try
            {
                // read may return fewer octets than asked, so the loop continues until len reaches
                // zero.
                int read = this.input.read(buffer, 0, Math.min(len, buffer.length));
                if (read < 0)
                {
                    // Input ending before len octets arrive throws, so the result is never shorter
                    // than requested.
                    this.throwASN1Exception(strings[1]);
                }
                out.write(buffer, 0, read);
                len -= read;
                this.readOctets += read;
            }
            catch (IOException e)
            {
                this.throwASN1Exception(e);
                break;
            }
        }
        // A request of 0 returns an empty array without reading.
        return out.toByteArray();
    }

    /**
     * Returns the length of the next tag.
     */
    @Override
    public int
    getTLVLength()
        throws ASN1Exception
    {
        // Peeks the length without consuming anything. -1 for an indefinite length is passed
        // straight back.
        int valueSize = this.peekNextValueLength();
        if (valueSize == -1)
        {
            return valueSize;
        }
        // Counts the octets of the length field as its shortest form would need: 1 up to 127, 2 up
        // to 255, 3 up to 65535, 4 up to 0xFFFFFF, and 5 beyond that. The count matches the stream
        // only for such shortest-form lengths.
        int lengthSize = 1;
        if (valueSize > 0x0000007F)
        {
            if (valueSize > 0x000000FF)
            {
                if (valueSize > 0x0000FFFF)
                {
                    if (valueSize > 0x00FFFFFF)
                    {
                        ++lengthSize;
                    }
                    ++lengthSize;
                }
                ++lengthSize;
            }
            ++lengthSize;
        }
        // Adds one octet for the single-octet tag. A value length of 300 gives 3 + 1 + 300 = 304.
        return lengthSize + 1 + valueSize;
    }

    /**
     * Alphabet constraints do not change BER decoding here. The call is accepted and does nothing.
     */
    @Override
    public void
    nextHasAlphabetConstraint(String ignore)
        throws ASN1Exception
    {
    }

    /**
     * Size constraints are likewise accepted and not enforced.
     */
    @Override
    public void
    nextHasSizeConstraints(long ignore, long ignoreToo) throws ASN1Exception
    {
    }

    /**
     * Returns true if the next element does not carry the given tag,
     * so that its default value applies.
     */
    @Override
    public boolean
    nextIsDefault(int tag)
        throws ASN1Exception
    {
        // At the end of the enclosing constructed value?
        if (!(this.currStack.empty())
                && this.endReached(this.currStack.size(), false))
        {
            // The end of the enclosing value means the element is absent, so its default applies.
            // endReached is called without advancing, so it leaves the stack and the stream
            // unchanged.
            return true;
        }

        // The tag octet is read only to compare. Every branch below unreads it.
        int nextTag = this.getOctet();
        int expectedTag = tag;
        // SEQUENCE and SET always arrive constructed, so the constructed bit is added before
        // comparing.
        if ((expectedTag == ASN1Tag.SEQUENCE) || (expectedTag == ASN1Tag.SET))
        {
            expectedTag |= constructedTagMask;
        }
        if (nextTag == expectedTag)
        {
            this.pushBack(nextTag);
            return false;
        }
        else
        {
            this.pushBack(nextTag);
            // The constructed form of the expected tag also counts as present. For example,
            // expected 0x04 with 0x24 next gives false. Any other tag means the default applies.
            return nextTag == (expectedTag | constructedTagMask) ? false : true;
        }
    }

    @Override
    public void
    nextIsImplicit(int tag)
        throws ASN1Exception
    {
        // Kept only until the next checkTag, which compares against it instead of the universal
        // tag and then clears it.
        implicitTag = tag;
    }

    /**
     * Returns true if the next element does not carry the given tag,
     * so that the optional element is absent.
     */
    @Override
    public boolean
    nextIsOptional(int tag)
        throws ASN1Exception
    {
        // At the end of the enclosing constructed value?
        if (!(this.currStack.empty())
                && this.endReached(this.currStack.size(), false))
        {
            // At the end of the enclosing value, the optional element is absent. Nothing is
            // consumed.
            return true;
        }

        int nextTag = this.getOctet();
        // A tag of 0 means any next element counts as present.
        if (tag == 0)
        {
            this.pushBack(nextTag);
            return false;
        }
        if ((tag == ASN1Tag.SEQUENCE) || (tag == ASN1Tag.SET))
        {
            // SEQUENCE and SET are compared with their constructed bit added, as in nextIsDefault.
            tag |= constructedTagMask;
        }
        if (nextTag == tag)
        {
            this.pushBack(nextTag);
            return false;
        }
        else
        {
            this.pushBack(nextTag);
            // Present if the tag matches exactly or in its constructed form, absent otherwise. The
            // octet is always pushed back first.
            return nextTag == (tag | constructedTagMask) ? false : true;
        }
    }

    public boolean
    nextTagConstructed()
        throws ASN1Exception
    {
        // Tests bit 0x20 of the next tag octet without consuming it.
        return (this.peekNextTag() & constructedTagMask) != 0;
    }

    /**
     * Returns the next tag but does not read past it.
     * Rather, it "pushes back" the next tag so that it remains available
     * to be read later.
     * @see #pushBack
     */
    @Override
    public int
    peekNextTag()
        throws ASN1Exception
    {
        // Only the first tag octet is returned. readOctets is restored by pushBack.
        int octet = this.getOctet();
        this.pushBack(octet);
        return octet;
    }

    /**
     * Reads the next length and then pushes it back.
     */
    @Override
    public int
    peekNextValueLength()
        throws ASN1Exception
    {
        int count = 0;
        // At most six octets are read: the tag, the first length octet and up to four further
        // length octets. This fits within the 8-octet pushback buffer.
        int[] octets = new int[6];
        octets[0] = this.getOctet();
        octets[1] = this.getOctet();
        count = 2;
        int length;
        // 128 (0x80) is the indefinite marker. Both octets read so far are unread before -1 is
        // returned.
        if (octets[1] == 128)
        {
            if (this.forbidIndef)
            {
                throwASN1Exception(strings[0]);
            }
            else
            {
                length = -1;
                for (int i = count - 1; i >= 0; --i)
                {
                    this.pushBack(octets[i]);
                }
                return length;
            }
        }
        length = octets[1];
        if ((length & 0x80) != 0x0)
        {
            // Long form is parsed as in decodeTagAndLength, with each octet saved in octets so it
            // can be unread afterwards.
            int lengthOctets = length & 0x0000007F;
            if (lengthOctets > 4)
            {
                this.throwASN1Exception("length field too long");
            }
            length = 0;
            for (int i = 0; i < lengthOctets; ++i)
            {
                octets[count] = this.getOctet();
                length = length << 8 | octets[count];
                ++count;
            }
            if (length < 0)
            {
                this.throwASN1Exception("length out of range");
            }
        }
        // Unreads in reverse so the tag octet is next again. The stream and readOctets are left
        // exactly as before the call.
        for (count = count - 1; count >= 0; --count)
        {
            this.pushBack(octets[count]);
        }
        return length;
    }

    // Pushes the current tag, length and read position onto the nesting stack.
    public void push()
    {
        // Taken right after decodeTagAndLength, so readOctets here is the position of the first
        // content octet of this value.
        TagLength tl = new TagLength ( tag, valueLength, readOctets );
        currStack.push(tl);
    }

    /**
     * "Push back" the octet we got.
     */
    public void
    pushBack(int octet)
        throws ASN1Exception
    {
        try
        {
            // PushbackInputStream throws IOException when its 8-octet buffer is full. That case is
            // printed and turned into an ASN1Exception.
            this.input.unread(octet);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            this.throwASN1Exception(e);
        }
        // Undoes the count made by getOctet, so a peek leaves the position unchanged.
        --this.readOctets;
    }

    /**
     * Sets input <code>InputStream</code> to the stream that was passed
     */
    public InputStream
    setInputStream(InputStream stream)
    {
        // Unlike the constructors, the new stream is not wrapped in a BufferedInputStream. tag and
        // valueLength keep their old values until the next header is read.
        this.input = new PushbackInputStream(stream, 8);
        this.readOctets = 0;
        // The nesting stack and any pending implicit tag are cleared, so no state from the
        // previous stream carries over.
        this.currStack.removeAllElements();
        this.implicitTag = 0;
        // Returns the stream that was passed in, not the pushback wrapper.
        return stream;
    }

    /**
     * Skip the next tag.
     *
     * @throws ASN1Exception
     */
    @Override
    public void skipNextTag()
        throws ASN1Exception
    {
        // The full TLV size of the next element, or -1 for an indefinite length.
        long length = this.getTLVLength();
        try
        {
            if (length == -1L)
            {
                // Skips the tag and 0x80 octets of the opening header. The walk then follows the
                // same depth counting as decodeAnyAsByteArray, without copying.
                this.skipBytes(2L);
                for (int depth = 1; depth > 0; )
                {
                    int first = this.getOctet();
                    int second = this.getOctet();
                    // An end-of-contents pair closes one indefinite level and is consumed.
                    if (first == 0 && second == 0)
                    {
                        --depth;
                        continue;
                    }
                    // Reverse order restores the stream before the inner element's size is peeked.
                    this.pushBack(second);
                    this.pushBack(first);
                    length = this.getTLVLength();
                    if (length == -1L)
                    {
                        this.skipBytes(2L);
                        ++depth;
                        continue;
                    }
                    // A definite inner element is skipped whole, header included.
                    this.skipBytes(length);
                }
            }
            else
            {
                this.skipBytes(length);
            }
        }
        catch (IOException e)
        {
            // IOException from the skip is wrapped as an ASN1Exception.
            throw new ASN1Exception(e);
        }
    }

    /**
     * Skips the given number of octets of input.
     */
    private void skipBytes(long skipValue)
        throws IOException, ASN1Exception
    {
        long remaining;
        for (remaining = skipValue; remaining > 0L;)
        {
            // InputStream.skip may skip fewer octets than asked, or none, so the loop repeats
            // until the count is used up.
            long skipped = this.input.skip(remaining);
            if (skipped == 0L)
            {
                // Nothing skipped: read one octet, which throws at the end of input.
                this.getOctet();
                --remaining;
                continue;
            }
            remaining -= skipped;
            // readOctets is advanced by the number actually skipped, keeping it in step with the
            // stream.
            this.readOctets = (int) (this.readOctets + skipped);
        }
    }

    private boolean endReached(int depth, boolean advance)
        throws ASN1Exception
    {
        // Only the innermost open value can end. Any other depth reports false without touching
        // the stream.
        if (this.currStack.size() != depth)
        {
            return false;
        }
        TagLength top = (TagLength) this.currStack.peek();
        if (top.isIndefinite())
        {
            // For an indefinite value, the next two octets are examined to look for the
            // end-of-contents marker.
            int first = this.getOctet();
            int second = this.getOctet();
            if (first == 0 && second == 0)
            {
                // When not advancing, the marker is unread so the stream is unchanged. When
                // advancing, the two octets stay consumed and the level is popped below.
                if (!advance)
                {
                    this.pushBack(second);
                    this.pushBack(first);
                    return true;
                }
            }
            else
            {
                // Not a marker: both octets are unread in reverse so the next element reads
                // normally.
                this.pushBack(second);
                this.pushBack(first);
                return false;
            }
        }
        else if (!top.isEnd(this.readOctets))
        {
            return false;
        }
        if (advance)
        {
            // Only endOf advances. The peek-style callers nextIsDefault and nextIsOptional leave
            // the stack as it was.
            this.currStack.pop();
        }
        return true;
    }

    /**
     * Instantiates a <code>BERDecoder</code> object given a <code>InputStream</code>.
     *
     * @param stream is the <code>InputStream</code> from which the BER-encoded data is read
     */
    public BERDecoder(InputStream stream)
    {
        // Buffered reading under an 8-octet pushback layer. The counter, stack and implicit tag
        // all start empty.
        this.input = new PushbackInputStream(new BufferedInputStream(stream), 8);
        this.readOctets = 0;
        this.currStack = new Stack();
        this.implicitTag = 0;
    }

    /**
     * Instantiates a <code>BERDecoder</code> object given an array of bytes and an offset.
     *
     * @param data is the array from which the BER-encoded data is read
     * @param offset offset into the array, so it need not start at index 0 of the array
     * @param length length of the sequence in the array
     */
    public BERDecoder(byte[] data, int offset, int length)
    {
        // Only the length bytes starting at offset are readable. End of input comes after them,
        // even if the array continues.
        ByteArrayInputStream stream = new ByteArrayInputStream(data, offset, length);
        this.input = new PushbackInputStream(new BufferedInputStream(stream), 8);
        this.readOctets = 0;
        this.currStack = new Stack();
        this.implicitTag = 0;
    }

    /**
     * Instantiates a <code>BERDecoder</code> object given an array of bytes.
     *
     * @param data is the array from which the BER-encoded data is read
     */
    public BERDecoder(byte[] data)
    {
        // Decodes the whole array.
        this(data, 0, data.length);
    }

    //-------------------------------------------------------------------------
    // private methods
    //-------------------------------------------------------------------------

    private char[] toChars(byte[] data, int offset, int length)
    {
        // Each pair of octets forms one big-endian char, and an odd final octet makes data[i + 1]
        // run past the range. The mask keeps a low byte like 0xE9 from sign-extending to 0xFFE9,
        // so 00 E9 gives U+00E9. The char cast drops the sign bits of the high byte, so D8 00
        // gives U+D800.
        char[] chars = new char[length / 2];
        int charIndex = 0;
        for (int i = offset; i < offset + length; i += 2)
        {
            chars[charIndex] = (char) (data[i] << 8
                    | ((char) data[i + 1]) & 0x000000FF);
            ++charIndex;
        }
        return chars;
    }

    /**
     * Throws an <code>ASN1Exception</code> with the message <code>message</code>.
     */
    public void throwASN1Exception(String message)
        throws ASN1Exception
    {
        // Always throws. The compiler cannot see that, so callers still write return or break
        // after the call.
        throw new ASN1Exception(message);
    }

    /**
     * Throws an <code>ASN1Exception</code> with the message <code>message</code>.
     */
    public void throwASN1Exception(Exception cause, String message)
        throws ASN1Exception
    {
        // Always throws, keeping cause as the wrapped exception alongside message.
        throw new ASN1Exception(cause, message);
    }

    /**
     * Throws an <code>ASN1Exception</code> wrapping <code>cause</code>.
     */
    public void throwASN1Exception(Exception cause)
        throws ASN1Exception
    {
        // Always throws, wrapping cause.
        throw new ASN1Exception(cause);
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String
    toString()
    {
        // Returns the fixed entry strings[10], not any decoder state.
        return strings[10];
    }

    /**
     * Fixed table of 15 texts indexed throughout the class: messages at 0, 1, 7, 11, 13 and 14,
     * charset names at 2 and 3, zone text at 4, date patterns at 5, 6 and 12, year prefixes at 8
     * and 9, and the toString text at 10.
     */
    public static final String[] strings;

    static
    {
        // Each entry is decoded by XOR with a five-value repeating key.
        String[] decryptedStrings = new String[15];

        // The same transform repeats for each index from 0 to 14, each block writing its own slot
        // of decryptedStrings.
        char[] deStr0 = "".toCharArray();
        for (int i = 0; i != deStr0.length; i++)
        {
            if (deStr0.length <= 1 || deStr0.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr0[i] = (char) ((int) deStr0[i] ^ 77);
                        break;
                    case 1:
                        deStr0[i] = (char) ((int) deStr0[i] ^ 31);
                        break;
                    case 2:
                        deStr0[i] = (char) ((int) deStr0[i] ^ 68);
                        break;
                    case 3:
                        deStr0[i] = (char) ((int) deStr0[i] ^ 8);
                        break;
                    default:
                        deStr0[i] = (char) ((int) deStr0[i] ^ 48);
                        break;
                }
            }
        }
        // Interned, so any equal entry shares one String instance.
        decryptedStrings[0] = new String(deStr0).intern();

        char[] deStr1 = "".toCharArray();
        for (int i = 0; i != deStr1.length; i++)
        {
            if (deStr1.length <= 1 || deStr1.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr1[i] = (char) ((int) deStr1[i] ^ 77);
                        break;
                    case 1:
                        deStr1[i] = (char) ((int) deStr1[i] ^ 31);
                        break;
                    case 2:
                        deStr1[i] = (char) ((int) deStr1[i] ^ 68);
                        break;
                    case 3:
                        deStr1[i] = (char) ((int) deStr1[i] ^ 8);
                        break;
                    default:
                        deStr1[i] = (char) ((int) deStr1[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[1] = new String(deStr1).intern();

        char[] deStr2 = "".toCharArray();
        for (int i = 0; i != deStr2.length; i++)
        {
            if (deStr2.length <= 1 || deStr2.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr2[i] = (char) ((int) deStr2[i] ^ 77);
                        break;
                    case 1:
                        deStr2[i] = (char) ((int) deStr2[i] ^ 31);
                        break;
                    case 2:
                        deStr2[i] = (char) ((int) deStr2[i] ^ 68);
                        break;
                    case 3:
                        deStr2[i] = (char) ((int) deStr2[i] ^ 8);
                        break;
                    default:
                        deStr2[i] = (char) ((int) deStr2[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[2] = new String(deStr2).intern();

        char[] deStr3 = "".toCharArray();
        for (int i = 0; i != deStr3.length; i++)
        {
            if (deStr3.length <= 1 || deStr3.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr3[i] = (char) ((int) deStr3[i] ^ 77);
                        break;
                    case 1:
                        deStr3[i] = (char) ((int) deStr3[i] ^ 31);
                        break;
                    case 2:
                        deStr3[i] = (char) ((int) deStr3[i] ^ 68);
                        break;
                    case 3:
                        deStr3[i] = (char) ((int) deStr3[i] ^ 8);
                        break;
                    default:
                        deStr3[i] = (char) ((int) deStr3[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[3] = new String(deStr3).intern();

        char[] deStr4 = "".toCharArray();
        for (int i = 0; i != deStr4.length; i++)
        {
            if (deStr4.length <= 1 || deStr4.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr4[i] = (char) ((int) deStr4[i] ^ 77);
                        break;
                    case 1:
                        deStr4[i] = (char) ((int) deStr4[i] ^ 31);
                        break;
                    case 2:
                        deStr4[i] = (char) ((int) deStr4[i] ^ 68);
                        break;
                    case 3:
                        deStr4[i] = (char) ((int) deStr4[i] ^ 8);
                        break;
                    default:
                        deStr4[i] = (char) ((int) deStr4[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[4] = new String(deStr4).intern();

        char[] deStr5 = "".toCharArray();
        for (int i = 0; i != deStr5.length; i++)
        {
            if (deStr5.length <= 1 || deStr5.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr5[i] = (char) ((int) deStr5[i] ^ 77);
                        break;
                    case 1:
                        deStr5[i] = (char) ((int) deStr5[i] ^ 31);
                        break;
                    case 2:
                        deStr5[i] = (char) ((int) deStr5[i] ^ 68);
                        break;
                    case 3:
                        deStr5[i] = (char) ((int) deStr5[i] ^ 8);
                        break;
                    default:
                        deStr5[i] = (char) ((int) deStr5[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[5] = new String(deStr5).intern();

        char[] deStr6 = "".toCharArray();
        for (int i = 0; i != deStr6.length; i++)
        {
            if (deStr6.length <= 1 || deStr6.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr6[i] = (char) ((int) deStr6[i] ^ 77);
                        break;
                    case 1:
                        deStr6[i] = (char) ((int) deStr6[i] ^ 31);
                        break;
                    case 2:
                        deStr6[i] = (char) ((int) deStr6[i] ^ 68);
                        break;
                    case 3:
                        deStr6[i] = (char) ((int) deStr6[i] ^ 8);
                        break;
                    default:
                        deStr6[i] = (char) ((int) deStr6[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[6] = new String(deStr6).intern();

        char[] deStr7 = "".toCharArray();
        for (int i = 0; i != deStr7.length; i++)
        {
            if (deStr7.length <= 1 || deStr7.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr7[i] = (char) ((int) deStr7[i] ^ 77);
                        break;
                    case 1:
                        deStr7[i] = (char) ((int) deStr7[i] ^ 31);
                        break;
                    case 2:
                        deStr7[i] = (char) ((int) deStr7[i] ^ 68);
                        break;
                    case 3:
                        deStr7[i] = (char) ((int) deStr7[i] ^ 8);
                        break;
                    default:
                        deStr7[i] = (char) ((int) deStr7[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[7] = new String(deStr7).intern();

        char[] deStr8 = "".toCharArray();
        for (int i = 0; i != deStr8.length; i++)
        {
            if (deStr8.length <= 1 || deStr8.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr8[i] = (char) ((int) deStr8[i] ^ 77);
                        break;
                    case 1:
                        deStr8[i] = (char) ((int) deStr8[i] ^ 31);
                        break;
                    case 2:
                        deStr8[i] = (char) ((int) deStr8[i] ^ 68);
                        break;
                    case 3:
                        deStr8[i] = (char) ((int) deStr8[i] ^ 8);
                        break;
                    default:
                        deStr8[i] = (char) ((int) deStr8[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[8] = new String(deStr8).intern();

        char[] deStr9 = "".toCharArray();
        for (int i = 0; i != deStr9.length; i++)
        {
            if (deStr9.length <= 1 || deStr9.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr9[i] = (char) ((int) deStr9[i] ^ 77);
                        break;
                    case 1:
                        deStr9[i] = (char) ((int) deStr9[i] ^ 31);
                        break;
                    case 2:
                        deStr9[i] = (char) ((int) deStr9[i] ^ 68);
                        break;
                    case 3:
                        deStr9[i] = (char) ((int) deStr9[i] ^ 8);
                        break;
                    default:
                        deStr9[i] = (char) ((int) deStr9[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[9] = new String(deStr9).intern();

        char[] deStr10 = "".toCharArray();
        for (int i = 0; i != deStr10.length; i++)
        {
            if (deStr10.length <= 1 || deStr10.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr10[i] = (char) ((int) deStr10[i] ^ 77);
                        break;
                    case 1:
                        deStr10[i] = (char) ((int) deStr10[i] ^ 31);
                        break;
                    case 2:
                        deStr10[i] = (char) ((int) deStr10[i] ^ 68);
                        break;
                    case 3:
                        deStr10[i] = (char) ((int) deStr10[i] ^ 8);
                        break;
                    default:
                        deStr10[i] = (char) ((int) deStr10[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[10] = new String(deStr10).intern();

        char[] deStr11 = "".toCharArray();
        for (int i = 0; i != deStr11.length; i++)
        {
            if (deStr11.length <= 1 || deStr11.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr11[i] = (char) ((int) deStr11[i] ^ 77);
                        break;
                    case 1:
                        deStr11[i] = (char) ((int) deStr11[i] ^ 31);
                        break;
                    case 2:
                        deStr11[i] = (char) ((int) deStr11[i] ^ 68);
                        break;
                    case 3:
                        deStr11[i] = (char) ((int) deStr11[i] ^ 8);
                        break;
                    default:
                        deStr11[i] = (char) ((int) deStr11[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[11] = new String(deStr11).intern();

        char[] deStr12 = "".toCharArray();
        for (int i = 0; i != deStr12.length; i++)
        {
            if (deStr12.length <= 1 || deStr12.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr12[i] = (char) ((int) deStr12[i] ^ 77);
                        break;
                    case 1:
                        deStr12[i] = (char) ((int) deStr12[i] ^ 31);
                        break;
                    case 2:
                        deStr12[i] = (char) ((int) deStr12[i] ^ 68);
                        break;
                    case 3:
                        deStr12[i] = (char) ((int) deStr12[i] ^ 8);
                        break;
                    default:
                        deStr12[i] = (char) ((int) deStr12[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[12] = new String(deStr12).intern();

        char[] deStr13 = "".toCharArray();
        for (int i = 0; i != deStr13.length; i++)
        {
            if (deStr13.length <= 1 || deStr13.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr13[i] = (char) ((int) deStr13[i] ^ 77);
                        break;
                    case 1:
                        deStr13[i] = (char) ((int) deStr13[i] ^ 31);
                        break;
                    case 2:
                        deStr13[i] = (char) ((int) deStr13[i] ^ 68);
                        break;
                    case 3:
                        deStr13[i] = (char) ((int) deStr13[i] ^ 8);
                        break;
                    default:
                        deStr13[i] = (char) ((int) deStr13[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[13] = new String(deStr13).intern();

        char[] deStr14 = "".toCharArray();
        for (int i = 0; i != deStr14.length; i++)
        {
            if (deStr14.length <= 1 || deStr14.length > i)
            {
                switch (i % 5)
                {
                    case 0:
                        deStr14[i] = (char) ((int) deStr14[i] ^ 77);
                        break;
                    case 1:
                        deStr14[i] = (char) ((int) deStr14[i] ^ 31);
                        break;
                    case 2:
                        deStr14[i] = (char) ((int) deStr14[i] ^ 68);
                        break;
                    case 3:
                        deStr14[i] = (char) ((int) deStr14[i] ^ 8);
                        break;
                    default:
                        deStr14[i] = (char) ((int) deStr14[i] ^ 48);
                        break;
                }
            }
        }
        decryptedStrings[14] = new String(deStr14).intern();
        // The table is published only after all 15 slots are filled, and it is assigned once since
        // the field is final.
        strings = decryptedStrings;
    }

    /**
     * Bit set in a tag octet when the encoding is constructed.
     */
    protected static final int constructedTagMask = 0x20;
}
