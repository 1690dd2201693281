package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;

import java.util.Arrays;

/**
 * AlgorithmIdentifier ::= SEQUENCE {
 *     algorithm   OBJECT IDENTIFIER,
 *     parameters  ANY DEFINED BY algorithm OPTIONAL }
 * The parameters are kept as their DER encoding.
 */
public class AlgorithmID extends ASN1Object implements Cloneable {

    /** hmacWithSHA1 (RFC 8018), the default PRF of PBKDF2; parameters NULL. */
    public static final AlgorithmID HMACWithSHA1 =
            new AlgorithmID("1.2.840.113549.2.7", new byte[] { 0x05, 0x00 });

    public ASN1OID algorithm = new ASN1OID();
    /**
     * Null means the parameters field is absent, which encodes differently from an explicit NULL
     * such as {0x05, 0x00}.
     */
    public byte[] parameter = null;

    public AlgorithmID() {
    }

    /**
     * @param alg dotted OID, or a name known to the OID dictionary
     */
    public AlgorithmID(String alg) {
        setAlgorithm(alg);
    }

    /**
     * @param alg   dotted OID, or a name known to the OID dictionary
     * @param param DER encoding of the parameters, or null
     */
    public AlgorithmID(String alg, byte[] param) {
        setAlgorithm(alg);
        setParameter(param);
    }

    @Override
    public void encode(ASN1Encoder enc) throws ASN1Exception {
        int seq = enc.encodeSequence();
        enc.encodeObjectIdentifier(algorithm);
        if (parameter != null) {
            // Written as is, so parameter must hold one complete DER value.
            enc.encodeAny(parameter);
        }
        enc.endOf(seq);
    }

    @Override
    public void decode(ASN1Decoder dec) throws ASN1Exception {
        int seq = dec.decodeSequence();
        algorithm = dec.decodeObjectIdentifier();
        // Reset first, so a reused object does not keep old parameters when the new encoding
        // carries none.
        parameter = null;
        // A false result means the sequence still has content, and that content is the parameters.
        if (!dec.endOf(seq)) {
            parameter = dec.decodeAnyAsByteArray();
            dec.endOf(seq);
        }
        modified = true;
    }

    /** Returns the dotted OID of the algorithm. */
    public String getAlg() {
        return algorithm.get();
    }

    /** Returns the algorithm's name, or its dotted OID when no name is known. */
    public String getAlgName() {
        return algorithm.getName();
    }

    public boolean hasParameter() {
        return parameter != null;
    }

    public byte[] getParameter() {
        // Returns the stored array itself. Changes made by the caller alter this value and its
        // equality.
        return parameter;
    }

    public void setAlgorithm(String alg) {
        modified = true;
        algorithm = new ASN1OID(alg);
    }

    public void setAlgorithm(ASN1OID oid) {
        modified = true;
        algorithm = (ASN1OID) oid.clone();
    }

    public void setParameter(byte[] param) {
        modified = true;
        // Stores a copy, so later changes to the caller's array do not alter this value.
        parameter = param == null ? null : param.clone();
    }

    @Override
    public Object clone() {
        AlgorithmID copy = new AlgorithmID();
        copy.algorithm = (ASN1OID) algorithm.clone();
        copy.parameter = parameter == null ? null : parameter.clone();
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AlgorithmID)) {
            return false;
        }
        AlgorithmID other = (AlgorithmID) obj;
        return algorithm.equals(other.algorithm) && Arrays.equals(parameter, other.parameter);
    }

    @Override
    public int hashCode() {
        // Uses only the algorithm. Equal objects have equal algorithms, so this agrees with
        // equals.
        return algorithm.hashCode();
    }

    @Override
    public String toString() {
        return getAlgName();
    }
}
