package com.soltato.jcaos.jce.provider;

import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.crypto.der.DerUtils;
import com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable;
import com.soltato.jcaos.crypto.params.ECDomainParameters;
import com.soltato.jcaos.crypto.params.ECPrivateKeyParameters;
import com.soltato.jcaos.crypto.spec.ECNamedCurveParameterSpec;
import com.soltato.jcaos.crypto.spec.ECParameterSpec;
import com.soltato.jcaos.crypto.spec.ECPrivateKeySpec2;
import com.soltato.jcaos.jce.interfaces.ECPrivateKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * An EC private key d on a named curve, encoded as PKCS#8 with an RFC 5915 ECPrivateKey.
 */
public class JCAOSECPrivateKey implements ECPrivateKey
{
    private static final long serialVersionUID = 994553197664784084L;

    private BigInteger d;
    private ECParameterSpec params;

    /**
     * With no spec given, the parameters come from the key's domain parameters as a plain
     * ECParameterSpec. That spec carries no curve name, so getEncoded returns null for such a key.
     */
    public JCAOSECPrivateKey(ECPrivateKeyParameters key, ECParameterSpec params)
    {
        ECDomainParameters dp = key.getParameters();
        this.d = key.getD();
        this.params = params != null ? params
            : new ECParameterSpec(dp.getCurve(), dp.getG(), dp.getN(), dp.getH(), dp.getSeed());
    }

    public JCAOSECPrivateKey(ECPrivateKeySpec2 spec)
    {
        this.d = spec.getS();
        this.params = spec.getParams();
    }

    public JCAOSECPrivateKey(PKCS8EncodedKeySpec keySpec)
    {
        try {
            // PrivateKeyInfo layout: info[0] is the version, info[1] the AlgorithmIdentifier, and
            // info[2] the OCTET STRING holding the ECPrivateKey.
            byte[][] info = DerUtils.decodeSequence(keySpec.getEncoded());
            byte[][] alg = DerUtils.decodeSequence(info[1]);
            // The algorithm must be id-ecPublicKey, and alg[1] is read as a named-curve OID.
            if (!DerUtils.decodeOid(alg[0]).equals("1.2.840.10045.2.1"))
                throw new IllegalArgumentException("not an EC key");
            String curve = new AlgorithmIdentifier(DerUtils.decodeOid(alg[1])).getString();
            this.params = ECNamedCurveTable.getParameterSpec(curve);
            if (this.params == null)
                throw new IllegalArgumentException("unknown curve " + curve);
            byte[][] k = DerUtils.decodeSequence(DerUtils.decodeOctetString(info[2]));
            // k[0] is the ECPrivateKey version and k[1] the private key octets, read as an
            // unsigned big-endian number.
            this.d = new BigInteger(1, DerUtils.decodeOctetString(k[1]));
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid info structure in EC private key");
        }
    }

    public BigInteger getD()
    {
        return d;
    }

    public ECParameterSpec getParameters()
    {
        return params;
    }

    /**
     * This is the same spec as getParameters; there are no separate defaults.
     */
    public ECParameterSpec getDefaultParameters()
    {
        return params;
    }

    public String getAlgorithm()
    {
        return "EC";
    }

    public String getFormat()
    {
        return "PKCS#8";
    }

    /** PKCS#8 PrivateKeyInfo with the curve's OID; null when the curve has no known OID. */
    public byte[] getEncoded()
    {
        if (!(params instanceof ECNamedCurveParameterSpec))
            return null;
        AlgorithmIdentifier curve = AlgorithmIdentifier.getInstance(((ECNamedCurveParameterSpec)params).getName());
        if (curve == null)
            return null;
        // This is the length of the order in bytes, rounded up: a 256-bit n gives 32 and a 521-bit
        // n gives 66.
        int len = (params.getN().bitLength() + 7) / 8;
        byte[] db = d.toByteArray();
        byte[] fixed = new byte[len];
        // toByteArray adds a 0x00 sign byte when the top bit is set, giving 33 bytes for a 32-byte
        // d. Taking the last len bytes drops it, and a shorter d is left-padded with zeros.
        if (db.length > len)
            System.arraycopy(db, db.length - len, fixed, 0, len);
        else
            System.arraycopy(db, 0, fixed, len - db.length, db.length);

        ByteArrayOutputStream key = new ByteArrayOutputStream();
        // The inner value is an RFC 5915 ECPrivateKey with version 1 and only the privateKey
        // field. The optional parameters and public key are not written.
        byte[] v1 = DerUtils.encodeInteger(BigInteger.ONE);
        byte[] oct = DerUtils.encodeOctetString(fixed);
        key.write(v1, 0, v1.length);
        key.write(oct, 0, oct.length);

        ByteArrayOutputStream info = new ByteArrayOutputStream();
        // PKCS#8 version is 0, and the curve OID goes into the AlgorithmIdentifier parameters.
        byte[] v0 = DerUtils.encodeInteger(BigInteger.ZERO);
        byte[] alg = DerUtils.encodeAlgorithmIdentifier("1.2.840.10045.2.1",
            DerUtils.encodeOid(curve.getAlgorithm().getId()));
        byte[] pk = DerUtils.encodeOctetString(DerUtils.encodeSequence(key.toByteArray()));
        info.write(v0, 0, v0.length);
        info.write(alg, 0, alg.length);
        info.write(pk, 0, pk.length);
        return DerUtils.encodeSequence(info.toByteArray());
    }

    /**
     * The key equals any ECPrivateKey with the same d and equal parameters, whatever its class.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof ECPrivateKey))
            return false;
        ECPrivateKey other = (ECPrivateKey)o;
        return d.equals(other.getD()) && (params == null ? other.getParameters() == null : params.equals(other.getParameters()));
    }

    public int hashCode()
    {
        return d.hashCode() ^ (params == null ? 0 : params.hashCode());
    }
}
