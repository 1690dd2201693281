/*
 * Holds an ECDSA signature as the two integers r and s and converts it to and from the ASN.1 form
 * SEQUENCE { INTEGER r, INTEGER s } through the ASN1Object encode and decode hooks.
 */
package com.lordara.provider.crypto.ecdsa;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.useful.ASN1Object;

import java.math.BigInteger;

public class ECDSASigValue extends ASN1Object {
    public BigInteger r;
    public BigInteger s;
    
    public ECDSASigValue() {
        super();
        this.r = null;
        this.s = null;
    }
    
    public ECDSASigValue(BigInteger r, BigInteger s) {
        super();
        this.r = null;
        this.s = null;
        this.setR(r);
        this.setS(s);
        this.modified = true;
    }
    
    public ECDSASigValue(byte[] encoded) throws ASN1Exception {
        super();
        this.r = null;
        this.s = null;
        // Decoding runs first, so malformed input throws ASN1Exception before the cached bytes and
        // flag are set; the stored copy is a clone, so later changes to the caller's array do not
        // reach it.
        this.decode(new DERDecoder(encoded));
        this.encoded = encoded.clone();
        this.modified = false;
    }
    
    @Override
    public void decode(ASN1Decoder decoder) throws ASN1Exception {
        int sequence = decoder.decodeSequence();
        // r is read before s, matching the write order in encode; changing either side alone would
        // swap the two values.
        this.r = decoder.decodeInteger();
        this.s = decoder.decodeInteger();
        decoder.endOf(sequence);
    }
    
    @Override
    public void encode(ASN1Encoder encoder) throws ASN1Exception {
        int sequence = encoder.encodeSequence();
        encoder.encodeInteger(this.r);
        encoder.encodeInteger(this.s);
        encoder.endOf(sequence);
    }
    
    public BigInteger getR() {
        return this.r;
    }
    
    public BigInteger getS() {
        return this.s;
    }
    
    /**
     * Neither setter changes the modified flag.
     */
    public void setR(BigInteger r) {
        this.r = r;
    }
    
    public void setS(BigInteger s) {
        this.s = s;
    }
}
