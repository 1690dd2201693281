package com.lordara.provider.crypto.rsa;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.pkcs.pkcs8.PrivateKeyInfo;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.interfaces.RSAPrivateCrtKey;

/**
 * RSA private key in CRT form; encoded as PKCS #8 holding
 * RSAPrivateKey ::= SEQUENCE { version, n, e, d, p, q, dp, dq, qInv } (PKCS #1).
 */
public class RSAPrivateCrtKeyImpl implements RSAPrivateCrtKey {

    /**
     * Order is n, e, d, p, q, dp, dq, qInv; the getters and encodeRSAPrivateKey depend on it.
     */
    public BigInteger[] values;

    public RSAPrivateCrtKeyImpl(BigInteger n, BigInteger e, BigInteger d, BigInteger p,
            BigInteger q, BigInteger dp, BigInteger dq, BigInteger qInv) {
        values = new BigInteger[] { n, e, d, p, q, dp, dq, qInv };
    }

    public RSAPrivateCrtKeyImpl(byte[] pkcs8) throws InvalidKeyException {
        values = decodeRSAPrivateKey(pkcs8);
        // Indices 3 to 7 are p through qInv. A zero in any of them is rejected, including the
        // zeros written by RSAPrivateKeyImpl.
        for (int i = 3; i < values.length; i++) {
            if (values[i].signum() == 0) {
                throw new InvalidKeyException("no CRT values");
            }
        }
    }

    /**
     * Returns n, e, d, p, q, dp, dq, qInv of a PKCS #8 encoded RSA private key.
     */
    public static BigInteger[] decodeRSAPrivateKey(byte[] pkcs8) throws InvalidKeyException {
        try {
            PrivateKeyInfo info = new PrivateKeyInfo(pkcs8);
            // Only rsaEncryption is accepted; the exception message is the algorithm found.
            if (!RSAPublicKeyImpl.RSA_OID.equals(info.getAlgorithm())) {
                throw new InvalidKeyException(info.getAlgorithm());
            }
            ASN1Decoder dec = new DERDecoder(info.getPrivateKey());
            int seq = dec.decodeSequence();
            // The version is read and discarded; its value is not checked.
            dec.decodeInteger();
            BigInteger[] v = new BigInteger[8];
            for (int i = 0; i < v.length; i++) {
                v[i] = dec.decodeInteger();
            }
            dec.endOf(seq);
            return v;
        } catch (ASN1Exception ex) {
            // ASN.1 errors become InvalidKeyException with the same message.
            throw new InvalidKeyException(ex.getMessage());
        }
    }

    /**
     * Returns the PKCS #8 encoding of an RSA private key given as
     * n, e, d, p, q, dp, dq, qInv.
     */
    public static byte[] encodeRSAPrivateKey(BigInteger[] v) {
        try {
            DEREncoder key = new DEREncoder();
            int seq = key.encodeSequence();
            // Version 0 is always written.
            key.encodeInteger(0);
            // Every element of v is written in order, so v must hold exactly the eight values.
            for (int i = 0; i < v.length; i++) {
                key.encodeInteger(v[i]);
            }
            key.endOf(seq);
            PrivateKeyInfo info = new PrivateKeyInfo();
            info.setPrivateKeyAlgorithm(new AlgorithmID(RSAPublicKeyImpl.RSA_OID, RSAPublicKeyImpl.NULL_PARAMETERS));
            info.setPrivateKey(key.toByteArray());
            return info.getEncoded();
        } catch (ASN1Exception ex) {
            // Returns null on an encoding error; getEncoded passes that null on.
            return null;
        }
    }

    public BigInteger getModulus() { return values[0]; }
    public BigInteger getPublicExponent() { return values[1]; }
    public BigInteger getPrivateExponent() { return values[2]; }
    public BigInteger getPrimeP() { return values[3]; }
    public BigInteger getPrimeQ() { return values[4]; }
    public BigInteger getPrimeExponentP() { return values[5]; }
    public BigInteger getPrimeExponentQ() { return values[6]; }
    public BigInteger getCrtCoefficient() { return values[7]; }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        return encodeRSAPrivateKey(values);
    }
}
