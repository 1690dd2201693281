package com.lordara.provider.crypto.rsa;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.PublicKeyInfo;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.interfaces.RSAPublicKey;

/**
 * RSA public key (n, e); encoded as an X.509 SubjectPublicKeyInfo holding
 * RSAPublicKey ::= SEQUENCE { modulus INTEGER, publicExponent INTEGER }.
 */
public class RSAPublicKeyImpl implements RSAPublicKey {

    /** rsaEncryption (PKCS #1) */
    public static final String RSA_OID = "1.2.840.113549.1.1.1";
    /** DER NULL, the parameters of rsaEncryption */
    public static final byte[] NULL_PARAMETERS = { 0x05, 0x00 };

    public BigInteger modulus;
    public BigInteger publicExponent;

    public RSAPublicKeyImpl(BigInteger n, BigInteger e) throws InvalidKeyException {
        // Rejects null, zero or negative n and e.
        if (n == null || e == null || n.signum() <= 0 || e.signum() <= 0) {
            throw new InvalidKeyException("invalid RSA public key");
        }
        modulus = n;
        publicExponent = e;
    }

    public RSAPublicKeyImpl(byte[] encoded) throws InvalidKeyException {
        try {
            PublicKeyInfo info = new PublicKeyInfo(encoded);
            // Only the OID is checked; the algorithm parameters are not examined.
            if (!RSA_OID.equals(info.getAlg())) {
                throw new InvalidKeyException(info.getAlg());
            }
            // The public key bits hold the DER RSAPublicKey SEQUENCE.
            ASN1Decoder dec = new DERDecoder(info.getPublicKeyAsByteArray());
            int seq = dec.decodeSequence();
            modulus = dec.decodeInteger();
            publicExponent = dec.decodeInteger();
            // Decoded values get no sign checks, unlike in the other constructor.
            dec.endOf(seq);
        } catch (ASN1Exception ex) {
            throw new InvalidKeyException(ex.getMessage());
        }
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        try {
            DEREncoder key = new DEREncoder();
            int seq = key.encodeSequence();
            key.encodeInteger(modulus);
            key.encodeInteger(publicExponent);
            key.endOf(seq);
            PublicKeyInfo info = new PublicKeyInfo();
            info.setAlgName(RSA_OID);
            // rsaEncryption carries NULL parameters.
            info.setAlgParameter(NULL_PARAMETERS);
            info.setPublicKey(key.toByteArray());
            return info.getEncoded();
        } catch (ASN1Exception ex) {
            // Returns null on an encoding error, not an exception.
            return null;
        }
    }
}
