package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.der.DerUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;

/**
 * An RSA private key in Chinese Remainder Theorem form, encoded as PKCS#8.
 */
public class JCAOSRSAPrivateCrtKey extends JCAOSRSAPrivateKey implements RSAPrivateCrtKey
{
    private static final long serialVersionUID = 7834723820638524718L;

    /**
     * equals and hashCode are inherited and use only modulus and privateExponent, so the CRT
     * fields never affect equality. A CRT key therefore equals a plain key with the same n and d.
     */
    private BigInteger publicExponent;
    private BigInteger primeP;
    private BigInteger primeQ;
    private BigInteger primeExponentP;
    private BigInteger primeExponentQ;
    private BigInteger crtCoefficient;

    /**
     * The spec and key constructors take the eight values as given, without checking that they
     * agree with each other.
     */
    public JCAOSRSAPrivateCrtKey(RSAPrivateCrtKeySpec spec)
    {
        this(spec.getModulus(), spec.getPublicExponent(), spec.getPrivateExponent(), spec.getPrimeP(),
            spec.getPrimeQ(), spec.getPrimeExponentP(), spec.getPrimeExponentQ(), spec.getCrtCoefficient());
    }

    public JCAOSRSAPrivateCrtKey(RSAPrivateCrtKey key)
    {
        this(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(), key.getPrimeP(),
            key.getPrimeQ(), key.getPrimeExponentP(), key.getPrimeExponentQ(), key.getCrtCoefficient());
    }

    /** Reads a PKCS#8 PrivateKeyInfo holding a PKCS#1 RSAPrivateKey. */
    public JCAOSRSAPrivateCrtKey(PKCS8EncodedKeySpec keySpec)
    {
        try {
            // PrivateKeyInfo layout: info[0] is the version, info[1] the AlgorithmIdentifier, and
            // info[2] the OCTET STRING holding the RSAPrivateKey.
            byte[][] info = DerUtils.decodeSequence(keySpec.getEncoded());
            byte[][] alg = DerUtils.decodeSequence(info[1]);
            if (!RSAOids.isRsaOid(DerUtils.decodeOid(alg[0])))
                throw new IllegalArgumentException("not an RSA key");
            // k[0] is the RSAPrivateKey version. k[1..8] follow the order n, e, d, p, q, dP, dQ,
            // qInv, the same order fields() returns.
            byte[][] k = DerUtils.decodeSequence(DerUtils.decodeOctetString(info[2]));
            this.modulus = DerUtils.decodeInteger(k[1]);
            this.publicExponent = DerUtils.decodeInteger(k[2]);
            this.privateExponent = DerUtils.decodeInteger(k[3]);
            this.primeP = DerUtils.decodeInteger(k[4]);
            this.primeQ = DerUtils.decodeInteger(k[5]);
            this.primeExponentP = DerUtils.decodeInteger(k[6]);
            this.primeExponentQ = DerUtils.decodeInteger(k[7]);
            this.crtCoefficient = DerUtils.decodeInteger(k[8]);
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid info structure in RSA private key");
        }
    }

    private JCAOSRSAPrivateCrtKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
        BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ,
        BigInteger crtCoefficient)
    {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
        this.privateExponent = privateExponent;
        this.primeP = primeP;
        this.primeQ = primeQ;
        this.primeExponentP = primeExponentP;
        this.primeExponentQ = primeExponentQ;
        this.crtCoefficient = crtCoefficient;
    }

    /**
     * This order matches the decoding above, so getEncoded writes every CRT value and the PKCS#8
     * constructor can read the result back.
     */
    protected BigInteger[] fields()
    {
        return new BigInteger[] { modulus, publicExponent, privateExponent, primeP, primeQ,
            primeExponentP, primeExponentQ, crtCoefficient };
    }

    public BigInteger getPublicExponent()
    {
        return publicExponent;
    }

    public BigInteger getPrimeP()
    {
        return primeP;
    }

    public BigInteger getPrimeQ()
    {
        return primeQ;
    }

    public BigInteger getPrimeExponentP()
    {
        return primeExponentP;
    }

    public BigInteger getPrimeExponentQ()
    {
        return primeExponentQ;
    }

    public BigInteger getCrtCoefficient()
    {
        return crtCoefficient;
    }
}
