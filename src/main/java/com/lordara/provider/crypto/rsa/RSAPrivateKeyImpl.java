package com.lordara.provider.crypto.rsa;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.interfaces.RSAPrivateKey;

/**
 * RSA private key (n, d); encoded as PKCS #8 like {@link RSAPrivateCrtKeyImpl},
 * the values it does not have written as 0.
 */
public class RSAPrivateKeyImpl implements RSAPrivateKey {

    public BigInteger modulus;
    public BigInteger privateExponent;

    public RSAPrivateKeyImpl(BigInteger n, BigInteger d) throws InvalidKeyException {
        // Rejects null, zero or negative n and d.
        if (n == null || d == null || n.signum() <= 0 || d.signum() <= 0) {
            throw new InvalidKeyException("invalid RSA private key");
        }
        modulus = n;
        privateExponent = d;
    }

    public RSAPrivateKeyImpl(byte[] pkcs8) throws InvalidKeyException {
        // Only n and d are kept; the other values are dropped, and no sign checks are made here.
        BigInteger[] v = RSAPrivateCrtKeyImpl.decodeRSAPrivateKey(pkcs8);
        modulus = v[0];
        privateExponent = v[2];
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPrivateExponent() {
        return privateExponent;
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public byte[] getEncoded() {
        BigInteger z = BigInteger.ZERO;
        // Zeros stand in for e and the CRT values; RSAPrivateCrtKeyImpl(byte[]) rejects this
        // encoding.
        return RSAPrivateCrtKeyImpl.encodeRSAPrivateKey(
                new BigInteger[] { modulus, z, privateExponent, z, z, z, z, z });
    }
}
