/*
 * Wraps a decoded encrypted-value structure and recovers its plaintext in two stages: the private
 * key unwraps the symmetric key, and that key then decrypts the encrypted value. The other getters
 * each return one field and give null when that optional field is absent, except getEncoded and
 * getEncryptedValue.
 */
package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedValue {
    com.soltato.jcaos.asn1.tagged.EncryptedValue structure;

    public EncryptedValue(com.soltato.jcaos.asn1.tagged.EncryptedValue structure) {
        this.structure = structure;
    }

    public static EncryptedValue getInstance(Object obj) throws IOException {
        if(obj instanceof byte[]) {
            return new EncryptedValue((byte[])obj);
        } else if(obj instanceof com.soltato.jcaos.asn1.tagged.EncryptedValue) {
            return new EncryptedValue((com.soltato.jcaos.asn1.tagged.EncryptedValue) obj);
        }

        throw new IllegalArgumentException("unknown object.");
    }

    public EncryptedValue(byte[] data) throws IOException {
        this(com.soltato.jcaos.asn1.tagged.EncryptedValue.getInstance(new ASN1InputStream(data).readObject()));
    }

    public byte[] getEncoded() {
        return structure.getDEREncoded();
    }

    public byte[] decrypt(String mode, String challenge, PKCS8PrivateKeyInfo prvKeyInfo)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // In stage one the encrypted symmetric key is decrypted with the private key's algorithm
        // under ECB and the padding named in the transformation, through the JCAOS provider.
        byte[] enc_sym_key = structure.getEncSymmKey().getBytes();
        Cipher cipher = Cipher.getInstance(prvKeyInfo.getPrivateKey().getAlgorithm() + "/ECB/PKCSV1_5Padding", "JCAOS");
        cipher.init(Cipher.DECRYPT_MODE, prvKeyInfo.getPrivateKey());
        SecretKeySpec keySpec;
        byte[] dec_sym_key = cipher.doFinal(enc_sym_key);
        // The challenge bytes, in the platform default charset, serve as the IV only when no
        // symmetric algorithm is present, and otherwise they are replaced just below.
        byte[] iv = challenge.getBytes();

        String algs;
        if(structure.getSymmAlg() != null) {
            // When a symmetric algorithm is present, PKCS5Padding is appended to its name and the
            // IV comes from its OCTET STRING parameters, and when none is present the caller's
            // mode string is the full transformation.
            algs = structure.getSymmAlg().getString() + "/PKCS5Padding";
            iv = ASN1OctetString.getInstance(structure.getSymmAlg().getParameters()).getOctets();
        } else {
            algs = mode;
        }

        // Key algorithm is the part of the transformation before the first '/'
        int index = 0;
        // For example, with "AES/CBC/PKCS5Padding" the loop stops at index 3 and the key algorithm
        // is "AES", and a string with no '/' is used whole.
        while(index < algs.length() && algs.charAt(index) != '/') {
            index++;
        }

        keySpec = new SecretKeySpec(dec_sym_key, algs.substring(0, index));
        IvParameterSpec ivParams = new IvParameterSpec(iv);

        // Stage two reuses the variable for a new cipher built from the full transformation and
        // initialized with the recovered key and IV.
        cipher = Cipher.getInstance(algs, "JCAOS");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams);
        return cipher.doFinal(structure.getEncValue().getBytes());
    }

    public String getAlgorithmName() {
        if(structure.getIntendedAlg() == null) {
            return null;
        }

        return structure.getIntendedAlg().getString();
    }

    /**
     * Returns the symmetric algorithm name as stored, without the padding suffix that decrypt
     * appends.
     */
    public String getMode() {
        if(structure.getSymmAlg() == null) {
            return null;
        }

        return structure.getSymmAlg().getString();
    }

    /**
     * Returns the symmetric key still encrypted, the same bytes decrypt unwraps in its first
     * stage.
     */
    public byte[] getEncryptedKey() {
        if(structure.getEncSymmKey() == null) {
            return null;
        }

        return structure.getEncSymmKey().getBytes();
    }

    public String getKeyId() {
        if(structure.getKeyAlg() == null) {
            return null;
        }

        return structure.getKeyAlg().getString();
    }

    public byte[] getIv() {
        if(structure.getValueHint() == null) {
            return null;
        }

        return structure.getValueHint().getOctets();
    }

    public byte[] getEncryptedValue() {
        return structure.getEncValue().getBytes();
    }
}
