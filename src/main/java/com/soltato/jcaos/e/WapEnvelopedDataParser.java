/*
 * Parses a version-1 WAP enveloped-data byte array and decrypts its content. The constructor runs
 * parseEnvelope, which walks data with offset (the next byte) and remaining (the bytes left). It
 * reads the version byte, the content-algorithm section with its IV, the RSA key-transport section
 * with the recipient identifier and encrypted key, and then the ciphertext behind a two-byte
 * length. It throws ParsingException when a section is cut short or bytes are left over. decrypt
 * then matches a certificate against the recipient identifier, unwraps the content key with the
 * private key and decrypts the content using the parsed cipher name and IV. The static legacyFlag
 * is read here and by both builders.
 */
package com.soltato.jcaos.e;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.exception.NotForUserException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WapEnvelopedDataParser {
    /**
     * The array given to the constructor, kept without copying.
     */
    byte[] data;
    /**
     * Index of the next unread byte; parseEnvelope and the section parsers advance it together
     * with remaining.
     */
    int offset;
    int remaining;
    int version;
    String cipherName;
    /**
     * Static and shared with both builders; the parsing branches shown here run when it is zero.
     */
    public static int legacyFlag;
    Key contentKey;
    AlgorithmParameterSpec cipherParams;
    String keyAlgorithm;
    byte[] encryptedKey;
    /**
     * 1 selects the subject key identifier and 2 the serial number, as the getters below expect.
     */
    int recipientIdType;
    byte[] recipientId;
    byte[] encryptedContent;

    /**
     * Same as the constructor; parsing happens at once, so malformed input fails here.
     */
    public static WapEnvelopedDataParser parse(byte[] data) throws ParsingException {
        return new WapEnvelopedDataParser(data);
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Checks the recipient before any cryptography, unwraps the content key with RSA, then
     * decrypts the content with the parsed cipher and IV.
     */
    public byte[] decrypt(X509Certificate cert,
                          PKCS8PrivateKeyInfo pki) throws NotForUserException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int flag = legacyFlag;

        // Type 1 compares the subject key identifier; any other type compares the serial number's
        // two's-complement bytes.
        byte[] idBytes = (recipientIdType == 1) ? cert.getSubjectKeyIdentifier() : cert.getSerialNumber().toByteArray();
        if (!ByteUtil.equals(idBytes, recipientId)) {
            throw new NotForUserException("The wapEnvelopedData is not for the certificate.");
        }

        // The private key's algorithm picks the unwrap cipher, ECB mode with PKCS#1 v1.5 padding,
        // mirroring the builder.
        Cipher pcipher = Cipher.getInstance(pki.getPrivateKey().getAlgorithm() + "/ECB/PKCSV1_5Padding", Environment.getJCEProvider(pki.getPrivateKey().getAlgorithm() + "/ECB/PKCSV1_5Padding"));
        pcipher.init(Cipher.DECRYPT_MODE, pki.getPrivateKey());
        byte[] envelopeKey = pcipher.doFinal(encryptedKey);

        // When the flag is zero, pos ends on the first slash, so "DESede/CBC" gives 6 and the key
        // algorithm "DESede".
        int pos = cipherName.length() - 1;
        for(int i = 0; i < cipherName.length(); i++) {
            if (cipherName.charAt(i) == '/') {
                pos = i;
                if (flag == 0) {
                    break;
                }
            }

            if (flag != 0) {
                break;
            }
        }

        contentKey = new SecretKeySpec(envelopeKey, cipherName.substring(0, pos));

        Cipher cipher = Cipher.getInstance(cipherName + "/PKCS5Padding", Environment.getJCEProvider(cipherName + "/PKCS5Padding"));
        // cipherParams holds the IV read by parseContentAlgorithm; doFinal also strips the PKCS5
        // padding.
        cipher.init(Cipher.DECRYPT_MODE, contentKey, cipherParams);

        return cipher.doFinal(encryptedContent);
    }

    public WapEnvelopedDataParser(byte[] data) throws ParsingException {
        this.data = data;

        parseEnvelope();
    }

    public int getVersion() {
        return version;
    }

    public Key getContentKey() {
        return contentKey;
    }

    public AlgorithmParameterSpec getCipherParams() {
        return cipherParams;
    }

    /**
     * Non-null only for type-1 recipients; getRecipientSerial does the same for type 2.
     */
    public byte[] getRecipientKeyId() {
        if (recipientIdType == 1)
            return recipientId;
        else
            return null;
    }

    public byte[] getRecipientSerial() {
        if (recipientIdType == 2)
            return recipientId;
        else
            return null;
    }

    public byte[] getEncryptedContent() {
        return encryptedContent;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public void parseEnvelope() throws ParsingException {
        // The cursor is reset here, so every parse starts from the beginning of data.
        offset = 0;
        remaining = data.length;

        if (remaining < 1)
            throw new ParsingException("The wapEnvelopedData is empty.");
        // The first byte is read as a signed Java byte and only 1 is accepted.
        version = data[0];
        if (version != 1)
            throw new ParsingException("Only version 1 wapEnvelopedData suppported.");
        offset = 1;
        remaining -= 1;

        // Sections must be read in the order the builder writes them, since each starts where the
        // previous one stopped.
        parseContentAlgorithm();
        parseKeyTransport();

        if (remaining < 2)
            throw new ParsingException("The cipher_encrypted_content is empty.");
        byte[] lenbuf = new byte[2];
        System.arraycopy(data, offset, lenbuf, 0, 2);
        // Signum 1 reads the two bytes as an unsigned big-endian number, e.g. 0x01 0x2C gives 300.
        int len = new BigInteger(1, lenbuf).intValue();
        offset += 2;
        remaining -= 2;

        if (remaining < len)
            throw new ParsingException("The cipher_encrypted_content is empty.");
        encryptedContent = new byte[len];
        System.arraycopy(data, offset, encryptedContent, 0, len);
        offset += len;
        remaining -= len;

        // Trailing bytes after the ciphertext are rejected rather than ignored.
        if (remaining != 0)
            throw new ParsingException("The wapEnvelopedData is wrong format.");
    }

    /**
     * Id 1 means DESede/CBC, followed by a one-byte IV length and the IV; the id byte itself is
     * consumed only on that path.
     */
    public void parseContentAlgorithm() throws ParsingException {
        int flag = legacyFlag;

        if (remaining < 1)
            throw new ParsingException("The ce_algorithm is empty.");
        byte algoid = data[offset];
        switch (algoid) {
            case 1:
                cipherName = "DESede/CBC";
                if (flag == 0) {
                    offset += 1;
                    remaining -= 1;

                    if (remaining < 1)
                        throw new ParsingException("The iv is empty.");
                    byte iflen = data[offset];
                    offset += 1;
                    remaining -= 1;

                    if (remaining < iflen)
                        throw new ParsingException("The iv is empty.");
                    byte[] iv = new byte[iflen];
                    System.arraycopy(data, offset, iv, 0, iflen);
                    // The IV is copied into its own array before being wrapped.
                    cipherParams = new IvParameterSpec(iv);
                    offset += iflen;
                    remaining -= iflen;
                    return;
                }

            // Id 2 is refused outright, and any other id is reported as unknown.
            case 2:
                throw new ParsingException("The rc5/cbc is not supported.");
            default:
                throw new ParsingException("The algorithm(" + algoid + ") is unknown algorithm.");
        }
    }

    /**
     * Only id 3 (RSA) is parsed: rid_type byte, rid length byte capped at 20, rid bytes, key
     * length byte, encrypted key bytes.
     */
    public void parseKeyTransport() throws ParsingException {
        int flag = legacyFlag;

        if (remaining < 1)
            throw new ParsingException("The km_algorithm is empty.");
        byte algoid = data[offset];
        switch (algoid) {
            case 1:
                throw new ParsingException("The km_dh is not supported.");
            case 2:
                throw new ParsingException("The km_ecdh is not supported.");
            case 3:
                keyAlgorithm = "RSA";
                if (flag == 0) {
                    offset += 1;
                    remaining -= 1;

                    if (remaining < 1)
                        throw new ParsingException("The rid_type is empty.");
                    recipientIdType = data[offset];
                    offset += 1;
                    remaining -= 1;

                    if (remaining < 1)
                        throw new ParsingException("The rid is empty.");
                    byte idlen = data[offset];
                    // The cap of 20 bounds the identifier compared in decrypt.
                    if (idlen > 20)
                        throw new ParsingException("The rid length is more than 20.");
                    offset += 1;
                    remaining -= 1;

                    if (remaining < idlen)
                        throw new ParsingException("The rid is empty.");
                    recipientId = new byte[idlen];
                    System.arraycopy(data, offset, recipientId, 0, idlen);
                    offset += idlen;
                    remaining -= idlen;

                    if (remaining < 1)
                        throw new ParsingException("The encrypted_key is empty.");
                    // With the byte in the low position and a zero high byte, BigInteger reads it
                    // as unsigned, so 0x80 gives 128 rather than -128.
                    byte[] lenbuf = new byte[2];
                    lenbuf[1] = data[offset];
                    int len = new BigInteger(lenbuf).intValue();
                    offset += 1;
                    remaining -= 1;

                    // The key must fit in the remaining bytes, leaving room for the content length
                    // that parseEnvelope reads next.
                    if (remaining < len)
                        throw new ParsingException("The encrypted_key is empty.");
                    encryptedKey = new byte[len];
                    System.arraycopy(data, offset, encryptedKey, 0, len);
                    offset += len;
                    remaining -= len;

                    if (ASN1Encodable.sharedToggle) {
                        legacyFlag = flag + 1;
                    }
                    return;
                }

            default:
                throw new ParsingException("The algorithm(" + algoid + ") is unknown algorithm.");
        }
    }
}
