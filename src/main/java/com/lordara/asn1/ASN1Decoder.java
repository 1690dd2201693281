package com.lordara.asn1;

import java.math.BigInteger;
import java.util.Date;

/**
 * Base of the ASN.1 decoders: an {@link ASN1Type} reads itself through these
 * calls from a {@link BERDecoder} or {@link DERDecoder}. A constructed value is
 * opened by one of the int-returning calls and {@link #endOf(int)} with the
 * value it returned tells whether its contents are used up.
 */
public abstract class ASN1Decoder {

    public static int branchFlag = 0;

    /**
     * Indefinite-length encoding exists only in BER, and DER always requires definite lengths.
     */
    public abstract boolean IndefiniteLengthAllowed();

    public abstract void allowIndefiniteLength(boolean on);

    public abstract ASN1Any decodeAny() throws ASN1Exception;

    public abstract byte[] decodeAnyAsByteArray() throws ASN1Exception;

    public abstract String decodeBMPString() throws ASN1Exception;

    public abstract ASN1BitString decodeBitString() throws ASN1Exception;

    public abstract boolean decodeBoolean() throws ASN1Exception;

    /**
     * One of the int-returning calls, so its result may be what endOf expects.
     */
    public abstract int decodeChoice(int[] choice ) throws ASN1Exception;

    public abstract int decodeEnumeration() throws ASN1Exception;

    public abstract int decodeExplicit(int tagClass) throws ASN1Exception;

    public abstract Date decodeGeneralizedTime() throws ASN1Exception;

    public abstract String decodeIA5String() throws ASN1Exception;

    public abstract BigInteger decodeInteger() throws ASN1Exception;

    /**
     * Use decodeInteger when the value may not fit in an int or a long.
     */
    public abstract int decodeIntegerAsInt() throws ASN1Exception;

    public abstract long decodeIntegerAsLong() throws ASN1Exception;

    public abstract void decodeNull() throws ASN1Exception;

    public abstract String decodeNumericString() throws ASN1Exception;

    public abstract ASN1OID decodeObjectIdentifier() throws ASN1Exception;

    public abstract byte[] decodeOctetString() throws ASN1Exception;

    public abstract String decodePrintableString() throws ASN1Exception;

    /**
     * Keep the returned value and decode the elements until endOf with that value is true. Each
     * nested value has its own returned value.
     */
    public abstract int decodeSequence() throws ASN1Exception;

    public abstract int decodeSequenceOf() throws ASN1Exception;

    public abstract int decodeSet() throws ASN1Exception;

    public abstract int decodeSetOf() throws ASN1Exception;

    public abstract String decodeT61String() throws ASN1Exception;

    public abstract Date decodeUTCTime() throws ASN1Exception;

    public abstract String decodeUTF8String() throws ASN1Exception;

    public abstract String decodeUTF8StringBadEncoding(String encodingString) throws ASN1Exception;

    public abstract String decodeVisibleString() throws ASN1Exception;

    /**
     * Pass the value the call that opened this constructed value returned. It becomes true once
     * that value's contents are used up, so checking the innermost value first keeps nesting in
     * step.
     */
    public abstract boolean endOf(int depth) throws ASN1Exception;

    public abstract int getTLVLength() throws ASN1Exception;

    public abstract void nextHasAlphabetConstraint(String ignore) throws ASN1Exception;

    public abstract void nextHasSizeConstraints(long ignore, long ignoreToo) throws ASN1Exception;

    public abstract boolean nextIsDefault(int tag) throws ASN1Exception;

    public abstract void nextIsImplicit(int tag) throws ASN1Exception;

    public abstract boolean nextIsOptional(int tag) throws ASN1Exception;

    public abstract int peekNextTag() throws ASN1Exception;

    public abstract int peekNextValueLength() throws ASN1Exception;

    public abstract void skipNextTag() throws ASN1Exception;

}
