package com.lordara.pkcs.pkcs8;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.useful.ASN1Object;
import com.lordara.asn1.useful.AlgorithmID;

import java.math.BigInteger;

/**
 * PKCS #8 PrivateKeyInfo ::= SEQUENCE {
 *     version              INTEGER,
 *     privateKeyAlgorithm  AlgorithmIdentifier,
 *     privateKey           OCTET STRING,
 *     attributes           [0] IMPLICIT Attributes OPTIONAL }
 * The attributes are kept as their encoding.
 */
public class PrivateKeyInfo extends ASN1Object {

    public int version = 0;
    public AlgorithmID privateKeyAlgorithm = new AlgorithmID();
    public byte[] privateKey;
    public byte[] attributes;

    public PrivateKeyInfo() {
    }

    public PrivateKeyInfo(byte[] encoded) throws ASN1Exception {
        decode(new DERDecoder(encoded));
        // The encoding is cached as a copy, so later changes to the caller's array do not reach
        // it.
        this.encoded = encoded.clone();
        // decode() sets modified, so it is cleared only after encoded holds the input bytes.
        modified = false;
    }

    @Override
    public void encode(ASN1Encoder enc) throws ASN1Exception {
        int seq = enc.encodeSequence();
        enc.encodeInteger(version);
        privateKeyAlgorithm.encode(enc);
        enc.encodeOctetString(privateKey);
        // The optional element is left out when null; otherwise the stored encoding is written
        // back unchanged.
        if (attributes != null) {
            enc.encodeAny(attributes);
        }
        enc.endOf(seq);
    }

    @Override
    public void decode(ASN1Decoder dec) throws ASN1Exception {
        int seq = dec.decodeSequence();
        BigInteger v = dec.decodeInteger();
        // intValue keeps only the low 32 bits of a larger INTEGER.
        version = v.intValue();
        // A fresh instance, so decoding never writes into an AlgorithmID a caller got from
        // getPrivateKeyAlgorithm().
        privateKeyAlgorithm = new AlgorithmID();
        privateKeyAlgorithm.decode(dec);
        privateKey = dec.decodeOctetString();
        // Cleared first, so attributes from an earlier decode do not survive input that has none.
        attributes = null;
        // Anything left before the end of the sequence is taken as the attributes element.
        if (!dec.endOf(seq)) {
            attributes = dec.decodeAnyAsByteArray();
            dec.endOf(seq);
        }
        modified = true;
    }

    /** Returns the dotted OID of the private key algorithm. */
    public String getAlgorithm() {
        return privateKeyAlgorithm.getAlg();
    }

    /** Returns the DER encoding of the algorithm parameters, or null. */
    public byte[] getParameters() {
        return privateKeyAlgorithm.getParameter();
    }

    public AlgorithmID getPrivateKeyAlgorithm() {
        return privateKeyAlgorithm;
    }

    /** Returns the contents of the privateKey octet string. */
    public byte[] getPrivateKey() {
        // The stored array is returned, not a copy.
        return privateKey;
    }

    public void setPrivateKey(byte[] key) {
        modified = true;
        // Stores a copy; null clears the key.
        privateKey = key == null ? null : key.clone();
    }

    public void setPrivateKeyAlgorithm(AlgorithmID alg) {
        modified = true;
        // Stores a clone; a null alg throws NullPointerException.
        privateKeyAlgorithm = (AlgorithmID) alg.clone();
    }
}
