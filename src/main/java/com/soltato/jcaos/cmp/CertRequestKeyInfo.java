/*
 * Wraps a decoded signing-key proof-of-possession structure and reads fields out of it: the
 * general name and public key from its optional input part, plus the algorithm identifier string
 * and the signature bits. When the input part is absent, getGeneralName and getPublicKey return
 * null instead of failing. Public keys are rebuilt through the JCAOS provider, and only RSA keys
 * are supported.
 */
package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.crypto.RSAPublicKey;
import com.soltato.jcaos.asn1.x509.SubjectPublicKeyInfo;
import com.soltato.jcaos.x509.X509GeneralName;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

public class CertRequestKeyInfo {
    com.soltato.jcaos.asn1.tagged.PopoSigningKey2 structure;

    public CertRequestKeyInfo(com.soltato.jcaos.asn1.tagged.PopoSigningKey2 structure) {
        this.structure = structure;
    }

    public static CertRequestKeyInfo getInstance(Object obj) throws IOException {
        if(obj instanceof byte[]) {
            return new CertRequestKeyInfo((byte[])obj);
        } else if(obj instanceof com.soltato.jcaos.asn1.tagged.PopoSigningKey2) {
            return new CertRequestKeyInfo((com.soltato.jcaos.asn1.tagged.PopoSigningKey2) obj);
        }

        throw new IllegalArgumentException("unknown object.");
    }

    /**
     * The bytes must be a DER encoding of the proof-of-possession structure, and only the parsed
     * structure is stored.
     */
    public CertRequestKeyInfo(byte[] privateKey) throws IOException {
        this(com.soltato.jcaos.asn1.tagged.PopoSigningKey2.getInstance(new ASN1InputStream(privateKey).readObject()));
    }

    public byte[] getEncoded() {
        return structure.getDEREncoded();
    }

    public X509GeneralName getGeneralName() throws IOException {
        if(structure.getPoposkInput() == null) {
            return null;
        }

        // The name is turned into an X509GeneralName by going through its DER encoding.
        return X509GeneralName.getInstance(structure.getPoposkInput().getGeneralName().getDEREncoded());
    }

    public PublicKey getPublicKey() throws IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        if(structure.getPoposkInput() == null) {
            return null;
        }

        SubjectPublicKeyInfo subjectPublicKeyInfo = structure.getPoposkInput().getPublicKeyInfo();

        String algName = subjectPublicKeyInfo.getAlgorithm().getString();
        // The factory lookup runs before the RSA check, so an algorithm name the provider does not
        // know throws from getInstance instead of with the RSA-only message.
        KeyFactory kf = KeyFactory.getInstance(algName, "JCAOS");

        if(!algName.equals("RSA")) {
            throw new NoSuchAlgorithmException("Only RSA algorithm works.");
        }

        // The subject public key bit string holds a DER RSAPublicKey, and its modulus and exponent
        // feed an RSAPublicKeySpec.
        byte[] key = subjectPublicKeyInfo.getSubjectPublicKey().getBytes();
        RSAPublicKey publicKey = RSAPublicKey.getInstance(new ASN1InputStream(key).readObject());
        KeySpec keySpec = new RSAPublicKeySpec(publicKey.getModulus().getValue(), publicKey.getPublicExponent().getValue());

        return kf.generatePublic(keySpec);
    }

    /**
     * Returns the string form of the structure's algorithm identifier.
     */
    public String getCaName() {
        return structure.getAlgorithmIdentifier().getString();
    }

    public byte[] getEncodedKey() {
        return structure.getSignature().getBytes();
    }
}
