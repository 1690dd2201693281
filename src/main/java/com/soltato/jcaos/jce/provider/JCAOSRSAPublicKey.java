package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.crypto.der.DerUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * An RSA public key (n, e), encoded as X.509 SubjectPublicKeyInfo.
 */
public class JCAOSRSAPublicKey implements RSAPublicKey
{
    private static final long serialVersionUID = 2675817738516720772L;

    private BigInteger modulus;
    private BigInteger publicExponent;

    public JCAOSRSAPublicKey(RSAPublicKeySpec spec)
    {
        this.modulus = spec.getModulus();
        this.publicExponent = spec.getPublicExponent();
    }

    public JCAOSRSAPublicKey(RSAPublicKey key)
    {
        this.modulus = key.getModulus();
        this.publicExponent = key.getPublicExponent();
    }

    public JCAOSRSAPublicKey(X509EncodedKeySpec keySpec)
    {
        try {
            // SubjectPublicKeyInfo layout: subs[0] is the AlgorithmIdentifier and subs[1] a BIT
            // STRING whose content is the RSAPublicKey SEQUENCE of n then e.
            byte[][] subs = DerUtils.decodeSequence(keySpec.getEncoded());
            byte[][] alg = DerUtils.decodeSequence(subs[0]);
            // RSAOids.isRsaOid decides which algorithm OIDs count as RSA; the algorithm parameters
            // are not read.
            if (!RSAOids.isRsaOid(DerUtils.decodeOid(alg[0])))
                throw new IllegalArgumentException("not an RSA key");
            byte[][] key = DerUtils.decodeSequence(DerUtils.decodeBitString(subs[1]));
            this.modulus = DerUtils.decodeInteger(key[0]);
            this.publicExponent = DerUtils.decodeInteger(key[1]);
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid info structure in RSA public key");
        }
    }

    public BigInteger getModulus()
    {
        return modulus;
    }

    public BigInteger getPublicExponent()
    {
        return publicExponent;
    }

    public String getAlgorithm()
    {
        return "RSA";
    }

    public String getFormat()
    {
        return "X.509";
    }

    /**
     * Builds SEQUENCE { AlgorithmIdentifier, BIT STRING { SEQUENCE { n, e } } }, the same layout
     * the X.509 constructor reads.
     */
    public byte[] getEncoded()
    {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        byte[] n = DerUtils.encodeInteger(modulus);
        byte[] e = DerUtils.encodeInteger(publicExponent);
        key.write(n, 0, n.length);
        key.write(e, 0, e.length);
        // The algorithm is rsaEncryption with DER NULL (05 00) as its parameters.
        byte[] alg = DerUtils.encodeAlgorithmIdentifier("1.2.840.113549.1.1.1", new byte[] { 0x05, 0x00 });
        byte[] bits = DerUtils.encodeBitString(DerUtils.encodeSequence(key.toByteArray()));
        byte[] all = new byte[alg.length + bits.length];
        System.arraycopy(alg, 0, all, 0, alg.length);
        System.arraycopy(bits, 0, all, alg.length, bits.length);
        return DerUtils.encodeSequence(all);
    }

    /**
     * The key equals any RSAPublicKey with the same n and e, whatever its class.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof RSAPublicKey))
            return false;
        RSAPublicKey key = (RSAPublicKey)o;
        return modulus.equals(key.getModulus()) && publicExponent.equals(key.getPublicExponent());
    }

    public int hashCode()
    {
        return modulus.hashCode() ^ publicExponent.hashCode();
    }

    /**
     * Both values are printed in hexadecimal, one per line, using the platform line separator.
     */
    public String toString()
    {
        String nl = System.getProperty("line.separator");
        return "RSA Public Key" + nl + "            modulus: " + modulus.toString(16) + nl
            + "    public exponent: " + publicExponent.toString(16) + nl;
    }
}
