package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.der.DerUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateKeySpec;

/**
 * An RSA private key (n, d), encoded as PKCS#8.
 */
public class JCAOSRSAPrivateKey implements RSAPrivateKey
{
    private static final long serialVersionUID = 5110188922551353628L;

    protected BigInteger modulus;
    protected BigInteger privateExponent;

    /**
     * Lets subclasses fill in modulus and privateExponent themselves, as when decoding an
     * encoding.
     */
    protected JCAOSRSAPrivateKey()
    {
    }

    public JCAOSRSAPrivateKey(RSAPrivateKeySpec spec)
    {
        this.modulus = spec.getModulus();
        this.privateExponent = spec.getPrivateExponent();
    }

    public JCAOSRSAPrivateKey(RSAPrivateKey key)
    {
        this.modulus = key.getModulus();
        this.privateExponent = key.getPrivateExponent();
    }

    public BigInteger getModulus()
    {
        return modulus;
    }

    public BigInteger getPrivateExponent()
    {
        return privateExponent;
    }

    public String getAlgorithm()
    {
        return "RSA";
    }

    public String getFormat()
    {
        return "PKCS#8";
    }

    /** The PKCS#1 RSAPrivateKey fields after the version. */
    protected BigInteger[] fields()
    {
        // A key without CRT values writes zero for e, p, q, dP, dQ and qInv, which keeps the
        // eight-slot PKCS#1 layout.
        BigInteger z = BigInteger.ZERO;
        return new BigInteger[] { modulus, z, privateExponent, z, z, z, z, z };
    }

    public byte[] getEncoded()
    {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        // INTEGER 0 serves as both the RSAPrivateKey version and the PrivateKeyInfo version.
        byte[] v = DerUtils.encodeInteger(BigInteger.ZERO);
        key.write(v, 0, v.length);
        BigInteger[] f = fields();
        for (int i = 0; i < f.length; i++) {
            byte[] b = DerUtils.encodeInteger(f[i]);
            key.write(b, 0, b.length);
        }
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write(v, 0, v.length);
        // The algorithm is rsaEncryption with DER NULL (05 00) as its parameters.
        byte[] alg = DerUtils.encodeAlgorithmIdentifier("1.2.840.113549.1.1.1", new byte[] { 0x05, 0x00 });
        info.write(alg, 0, alg.length);
        byte[] oct = DerUtils.encodeOctetString(DerUtils.encodeSequence(key.toByteArray()));
        info.write(oct, 0, oct.length);
        return DerUtils.encodeSequence(info.toByteArray());
    }

    /**
     * The key equals any RSAPrivateKey with the same n and d, whatever its class.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof RSAPrivateKey))
            return false;
        RSAPrivateKey key = (RSAPrivateKey)o;
        return modulus.equals(key.getModulus()) && privateExponent.equals(key.getPrivateExponent());
    }

    public int hashCode()
    {
        return modulus.hashCode() ^ privateExponent.hashCode();
    }
}
