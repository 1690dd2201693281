/*
 * Reads fields from a decoded certificate template: the version, the serial number and the subject
 * public key, which it turns into a java.security.PublicKey through the JCAOS provider. Templates
 * come from DER bytes or an existing object. Key decoding takes one of three routes chosen by the
 * algorithm name in the key info: RSA and KCDSA parse DER structures from the key bits, while
 * ECDSA looks up a named curve and decodes a point. Absent optional fields give -1 or null instead
 * of an exception.
 */
package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.crypto.KCDSAParameters;
import com.soltato.jcaos.asn1.crypto.RSAPublicKey;
import com.soltato.jcaos.asn1.tagged.CertTemplate;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;
import com.soltato.jcaos.crypto.math.ec.ECNamedCurveTable;
import com.soltato.jcaos.crypto.math.ec.ECPoint2;
import com.soltato.jcaos.crypto.spec.ECNamedCurveParameterSpec;
import com.soltato.jcaos.crypto.spec.ECParameterSpec;
import com.soltato.jcaos.crypto.spec.ECPublicKeySpec2;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

public class CmpPublicKey {
    CertTemplate structure;

    public CmpPublicKey(CertTemplate structure) {
        this.structure = structure;
    }

    public static CmpPublicKey getInstance(Object obj) throws IOException {
        if(obj instanceof byte[]) {
            return new CmpPublicKey((byte[])obj);
        } else if(obj instanceof CertTemplate) {
            return new CmpPublicKey((CertTemplate) obj);
        }

        throw new IllegalArgumentException("unknown object.");
    }

    public CmpPublicKey(byte[] data) throws IOException {
        this(CertTemplate.getInstance(new ASN1InputStream(data).readObject()));
    }

    public byte[] getEncoded() {
        return structure.getDEREncoded();
    }

    /**
     * -1 marks a missing version, and a present value is narrowed with BigInteger.intValue, so
     * only its low 32 bits are kept.
     */
    public int getVersion() {
        if(structure.getVersion() == null) {
            return -1;
        }

        return structure.getVersion().getValue().intValue();
    }

    public BigInteger getSerial() {
        if(structure.getSerialNumber() == null) {
            return null;
        }

        return structure.getSerialNumber().getValue();
    }

    public PublicKey getPublicKey() throws IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        SubjectPublicKeyInfo subjectPublicKeyInfo = structure.getPublicKey();
        if(subjectPublicKeyInfo == null) {
            return null;
        }

        String algName = subjectPublicKeyInfo.getAlgorithm().getString();
        // The provider lookup comes first, so a name JCAOS cannot build throws here before the
        // branches below are reached.
        KeyFactory kf = KeyFactory.getInstance(algName, "JCAOS");
        KeySpec keySpec;
        byte[] key = subjectPublicKeyInfo.getSubjectPublicKey().getBytes();

        if(algName.equals("RSA")) {
            RSAPublicKey publicKey = RSAPublicKey.getInstance(new ASN1InputStream(key).readObject());
            keySpec = new RSAPublicKeySpec(publicKey.getModulus().getValue(), publicKey.getPublicExponent().getValue());
        } else if(algName.equals("KCDSA")) {
            // For KCDSA the key bits hold a DER INTEGER public value and p, q and g come from the
            // algorithm parameters, and all four are carried in a DSAPublicKeySpec.
            DERInteger keyVal = DERInteger.getInstance(new ASN1InputStream(key).readObject());
            KCDSAParameters params = KCDSAParameters.getInstance(subjectPublicKeyInfo.getAlgorithm().getParameters());
            keySpec = new DSAPublicKeySpec(keyVal.getPositiveValue(), params.getP().getValue(), params.getQ().getValue(), params.getG().getValue());
        } else if(algName.equals("ECDSA")) {
            // For ECDSA the parameters are a curve OID, whose dotted form is mapped to a name
            // through AlgorithmIdentifier and looked up in the named-curve table.
            DERObjectIdentifier oid = DERObjectIdentifier.getInstance(subjectPublicKeyInfo.getAlgorithm().getParameters());
            String algNameEC = new AlgorithmIdentifier(oid.getId()).getString();
            ECParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec(algNameEC);
            // Rebuilding the table spec as a named spec keeps the curve name in the key spec, and
            // the key bits are then decoded as a point on that curve.
            ECParameterSpec curve = new ECNamedCurveParameterSpec(algNameEC, parameterSpec.getCurve(), parameterSpec.getG(), parameterSpec.getN());
            ECPoint2 ecKey = curve.getCurve().decodePoint(key);
            keySpec = new ECPublicKeySpec2(ecKey, curve);
        } else {
            // Any other algorithm name the provider accepted ends here with
            // NoSuchAlgorithmException.
            throw new NoSuchAlgorithmException("The " + algName + "is not works.");
        }

        return kf.generatePublic(keySpec);
    }
}
