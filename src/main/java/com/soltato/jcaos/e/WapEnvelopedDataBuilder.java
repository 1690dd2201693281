/*
 * Builds a version-1 WAP enveloped-data byte structure and returns it already parsed by
 * WapEnvelopedDataParser. build first makes sure a content key and IV exist, either supplied
 * through initialize or generated from cipherName. It then concatenates a version byte, the
 * encoded cipher parameters, a recipient block holding the content key encrypted under the
 * certificate's public key, and the payload ciphertext behind a two-byte length. Key, IV and
 * payload are fields shared by these steps. setPayload must therefore run before build, and
 * initialize, if used, must also come first, because generateKeyParameters does nothing once
 * contentKey is set.
 */
package com.soltato.jcaos.e;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WapEnvelopedDataBuilder {
    /**
     * Content-encryption key, null until initialize or generateKeyParameters sets it;
     * encodeContentKey encrypts its encoded bytes for the recipient.
     */
    Key contentKey;
    /**
     * IV for the CBC cipher; encodeCipherParams casts it to IvParameterSpec, so other spec types
     * fail there.
     */
    AlgorithmParameterSpec cipherParams;
    /**
     * Only RECIPIENT_KEY_ID makes encodeContentKey write an identifier after the type byte.
     */
    int recipientType;
    /**
     * Transformation without padding in "algorithm/mode" form; encryptPayload appends
     * "/PKCS5Padding", and generateKeyParameters takes the key algorithm from the text before the
     * slash.
     */
    String cipherName;
    /**
     * Static cache for the IvParameterSpec class, filled on first use and shared by all instances.
     */
    static Class cachedIvSpecClass;
    byte[] payload;
    static final int RECIPIENT_KEY_ID = 1;
    static final int RECIPIENT_SERIAL = 2;

    public WapEnvelopedDataBuilder() {
        recipientType = RECIPIENT_KEY_ID;
        cipherName = "DESede/CBC";
    }

    public WapEnvelopedDataParser build(X509Certificate cert) throws ParsingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Must run before encodeCipherParams and encryptPayload, which both read the key and IV it
        // may create.
        generateKeyParameters();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Version byte; the parser rejects anything other than 1.
        out.write(1);
        out.write(encodeCipherParams());
        out.write(encodeContentKey(cert));
        byte[] content = encryptPayload();
        int len = content.length;
        // Big-endian two-byte length, so a 300-byte ciphertext is written as 1 then 44.
        out.write(len / 256);
        out.write(len % 256);
        out.write(content);

        // Re-parsing checks the layout just written and gives the caller accessor methods.
        return WapEnvelopedDataParser.parse(out.toByteArray());
    }

    public AlgorithmParameterSpec getCipherParams() {
        return cipherParams;
    }

    /**
     * The name must contain a slash for generateKeyParameters to split off the key algorithm, e.g.
     * "AES/CBC".
     */
    public WapEnvelopedDataBuilder(String cipherName) {
        recipientType = RECIPIENT_KEY_ID;
        this.cipherName = cipherName;
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so callers
     * declare nothing.
     */
    public static Class loadClass(String className) {
        Class clazz = null;

        try {
            clazz = Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }

        return clazz;
    }

    /**
     * Layout: key-transport id (RSA only), recipient type, then for key-id recipients a one-byte
     * length and the subject key identifier, then a one-byte length and the encrypted key.
     */
    public byte[] encodeContentKey(X509Certificate cert) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (cert.getPublicKey().getAlgorithm().equals("RSA")) {
            // 3 is the id that parseKeyTransport maps to RSA; keys of other algorithms get no
            // algorithm byte.
            out.write(3);
        }
        out.write(recipientType);
        if (recipientType == RECIPIENT_KEY_ID) {
            out.write(cert.getSubjectKeyIdentifier().length);
            out.write(cert.getSubjectKeyIdentifier());
        }

        // The raw content key bytes are encrypted under the certificate's public key, in ECB mode
        // with PKCS#1 v1.5 padding.
        Cipher pcipher = Cipher.getInstance(cert.getPublicKey().getAlgorithm() + "/ECB/PKCSV1_5Padding", Environment.getJCEProvider(cert.getPublicKey().getAlgorithm() + "/ECB/PKCSV1_5Padding"));
        pcipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
        byte[] content = pcipher.doFinal(((SecretKeySpec) contentKey).getEncoded());
        out.write(content.length);
        out.write(content);

        return out.toByteArray();
    }

    public Key getContentKey() {
        return contentKey;
    }

    /**
     * Replaces the generated values; cipherName becomes the key algorithm plus "/CBC", e.g.
     * "DESede" gives "DESede/CBC", and the non-null key makes generateKeyParameters return early.
     */
    public void initialize(Key key, AlgorithmParameterSpec params) {
        cipherName = key.getAlgorithm() + "/CBC";
        contentKey = key;
        cipherParams = params;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] encodeCipherParams() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 1 is the content-algorithm id the parser maps to DESede/CBC; other names write no id
        // byte.
        if (cipherName.equals("DESede/CBC")) {
            out.write(1);
        }

        byte[] iv = ((IvParameterSpec) cipherParams).getIV();
        // One-byte IV length before the IV, e.g. an 8-byte DESede IV is written as 8 followed by
        // its 8 bytes.
        out.write(iv.length);
        out.write(iv);

        return out.toByteArray();
    }

    public byte[] encryptPayload() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Needs payload set; PKCS5 padding rounds up to whole blocks, so 20 bytes under DESede
        // become 24 bytes of ciphertext.
        Cipher cipher = Cipher.getInstance(cipherName + "/PKCS5Padding", Environment.getJCEProvider(cipherName + "/PKCS5Padding"));
        cipher.init(Cipher.ENCRYPT_MODE, contentKey, cipherParams);

        return cipher.doFinal(payload);
    }

    public void generateKeyParameters() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidParameterSpecException {
        int flag = WapEnvelopedDataParser.legacyFlag;

        // A key from initialize or an earlier build is kept together with its IV.
        if (contentKey != null)
            return;

        // find index of '/'
        int pos = 0;
        // When the flag is zero, the loop stops at the first slash with pos on it, so "DESede/CBC"
        // gives pos 6 and algorithm "DESede".
        int slash = 0;
        while (true) {
            if (pos < cipherName.length()) {
                if (cipherName.charAt(pos) == '/') {
                    if (flag == 0) {
                        break;
                    }
                    slash = pos;
                }
                pos++;
                if (flag == 0) {
                    continue;
                }
            }
            pos = slash;
            break;
        }

        // generate key
        String algorithm = cipherName.substring(0, pos);
        KeyGenerator keyGen = KeyGenerator.getInstance(algorithm, Environment.getJCEProvider(algorithm));
        contentKey = keyGen.generateKey();

        // generate parameters
        AlgorithmParameterGenerator gen = AlgorithmParameterGenerator.getInstance(algorithm, Environment.getJCEProvider(algorithm));
        // The generator yields random parameters for the block cipher, and the IV is extracted
        // from them as an IvParameterSpec.
        AlgorithmParameters params = gen.generateParameters();
        Class clazz = cachedIvSpecClass;
        if (clazz == null) {
            clazz = loadClass("javax.crypto.spec.IvParameterSpec");
            cachedIvSpecClass = clazz;
        }
        cipherParams = (IvParameterSpec) params.getParameterSpec(clazz);
    }
}
