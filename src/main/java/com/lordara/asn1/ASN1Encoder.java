package com.lordara.asn1;

import java.math.BigInteger;
import java.util.Date;

/**
 * Base of the ASN.1 encoders: an {@link ASN1Type} writes itself through these
 * calls, and {@link BEREncoder}/{@link DEREncoder} put the octets out.
 * A constructed value is opened by one of the int-returning calls and closed
 * by {@link #endOf(int)} with the value it returned.
 */
public abstract class ASN1Encoder {

    public abstract void encodeAny(ASN1Any val) throws ASN1Exception;

    public abstract void encodeAny(byte[] var) throws ASN1Exception;

    /**
     * Takes an already complete encoding (identifier, length and contents), as AlgorithmID does
     * when it passes its stored DER parameters.
     */
    public abstract void encodeAny(byte[] var, int off, int len) throws ASN1Exception;

    public abstract void encodeBMPString(String var) throws ASN1Exception;

    public abstract void encodeBitString(ASN1BitString val) throws ASN1Exception;

    public abstract void encodeBoolean(boolean var) throws ASN1Exception;

    public abstract void encodeChoice(int index, int[] taglist) throws ASN1Exception;

    public abstract boolean encodeDefault() throws ASN1Exception;

    public abstract void encodeEnumeration(int val) throws ASN1Exception;

    public abstract void encodeGeneralizedTime(Date var) throws ASN1Exception;

    public abstract void encodeGeneralizedTimeMillis(Date val) throws ASN1Exception;

    public abstract void encodeIA5String(String var) throws ASN1Exception;

    public abstract void encodeInteger(int val) throws ASN1Exception;

    public abstract void encodeInteger(long val) throws ASN1Exception;

    public abstract void encodeInteger(BigInteger var) throws ASN1Exception;

    public abstract void encodeNull() throws ASN1Exception;

    public abstract void encodeNumericString(String var) throws ASN1Exception;

    public abstract void encodeObjectIdentifier(ASN1OID val) throws ASN1Exception;

    public abstract void encodeObjectIdentifier(String var) throws ASN1Exception;

    public abstract void encodeOctetString(byte[] var, int off, int len) throws ASN1Exception;

    public abstract void encodePrintableString(String var) throws ASN1Exception;

    public abstract void encodeT61String(String var) throws ASN1Exception;

    public abstract void encodeUTCTime(Date val) throws ASN1Exception;

    public abstract void encodeUTF8String(String var) throws ASN1Exception;

    public abstract void encodeVisibleString(String var) throws ASN1Exception;

    public abstract void nextHasAlphabetConstraint(String alphabet) throws ASN1Exception;

    public abstract void nextHasSizeConstraints(long minimum, long maximum) throws ASN1Exception;

    public abstract void nextIsImplicit(int trueTag) throws ASN1Exception;

    /**
     * Opens a constructed value. The returned id must later be passed to endOf, after every
     * component has been written.
     */
    public abstract int encodeExplicit(int tag) throws ASN1Exception;

    /**
     * The id returned here closes this SEQUENCE through endOf; components written in between
     * become its contents.
     */
    public abstract int encodeSequence() throws ASN1Exception;

    public abstract int encodeSequenceOf() throws ASN1Exception;

    public abstract int encodeSet() throws ASN1Exception;

    public abstract int encodeSetOf() throws ASN1Exception;

    public abstract int encodeExplicit(int tag, boolean nodeFlag) throws ASN1Exception;

    public abstract int encodeSequence(boolean nodeFlag) throws ASN1Exception;

    public abstract int encodeSequenceOf(boolean nodeFlag) throws ASN1Exception;

    public abstract int encodeSet(boolean nodeFlag) throws ASN1Exception;

    public abstract int encodeSetOf(boolean nodeFlag) throws ASN1Exception;

    public abstract int encodeConstructedString(int tag) throws ASN1Exception;

    public abstract void endOf(int id) throws ASN1Exception;

    /**
     * For DEREncoder this closes any value still open, which is why toByteArray calls it first.
     */
    public abstract void finish() throws ASN1Exception;

    /**
     * Raw octets get no identifier or length added, so the caller supplies complete encodings.
     */
    public abstract void putOctet(int octet) throws ASN1Exception;

    public abstract void putOctets(byte[] bytes, int offset, int length) throws ASN1Exception;

    /**
     * Encodes the whole array. A null array fails on var.length with a NullPointerException before
     * any encoder method is reached.
     */
    public void encodeOctetString(byte[] var) throws ASN1Exception {
        encodeOctetString(var, 0, var.length);
    }
}
