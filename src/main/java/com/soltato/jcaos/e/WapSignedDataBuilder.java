/*
 * Builds a version-1 WAP signed-data message and returns it already parsed by WapSignedMessage.
 * build chooses a nonce: a 12-character UTC timestamp in default mode, or 8 random bytes
 * otherwise. It then writes the version byte, the signature block over payload and nonce, the
 * signer identifier behind a two-byte length, the content block, and the nonce behind a one-byte
 * length. Setters fill the fields build consumes. setContent must run first, and one of
 * setKeyIdentifier, setCertificate or setText picks the identifier.
 * WapEnvelopedDataParser.legacyFlag changes several of these encodings.
 */
package com.soltato.jcaos.e;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.crypto.RSAPublicKey;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;

public class WapSignedDataBuilder {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_RANDOM = 1;
    /**
     * Compared with "text" in encodePayload, so it must be set before build.
     */
    String contentType;
    byte[] payload;
    int identifierType;
    byte[] identifier;
    byte[] nonce;
    /**
     * Joined with the key algorithm into a signature name, e.g. "SHA1" and "RSA" give
     * "SHA1withRSA".
     */
    String digestAlgorithm;
    int mode;
    /**
     * Identifier type bytes written first by encodeIdentifier; each type uses a different length
     * prefix.
     */
    static final int TYPE_KEY_ID = 1;
    static final int TYPE_CERTIFICATE = 3;
    static final int TYPE_TEXT = 5;

    public WapSignedDataBuilder() {
        digestAlgorithm = "SHA1";
        mode = MODE_DEFAULT;
    }

    public WapSignedMessage build(PKCS8PrivateKeyInfo pki) throws ParsingException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        if (mode == MODE_DEFAULT) {
            // The pattern gives 12 digits and 'Z'; substring keeps the 12 digits, so the nonce is
            // 12 bytes long.
            DateFormat df = new SimpleDateFormat("yyMMddHHmmss'Z'");
            df.setTimeZone(new SimpleTimeZone(0, "Z"));
            String nonceString = df.format(Calendar.getInstance().getTime()).substring(0, 12);
            nonce = nonceString.getBytes();

            if (WapEnvelopedDataParser.legacyFlag != 0) {
                nonce = new byte[8];

                // When the flag is non-zero, the timestamp is replaced by 8 random bytes from
                // SHA1PRNG.
                SecureRandom r = SecureRandom.getInstance("SHA1PRNG");
                r.nextBytes(nonce);
            }
        }
        else {
            nonce = new byte[8];

            SecureRandom r = SecureRandom.getInstance("SHA1PRNG");
            r.nextBytes(nonce);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        // The nonce is set above because signPayload signs it together with the payload.
        out.write(signPayload(pki));
        byte[] offsettedIdentifier = encodeIdentifier();
        int len = offsettedIdentifier.length;
        // Two-byte big-endian length of the encoded identifier, which already carries its own type
        // byte and length.
        out.write(len / 256);
        out.write(len % 256);
        out.write(offsettedIdentifier);
        out.write(encodePayload());
        byte[] prefixedNonce = encodeNonce();
        // One-byte length of the prefixed nonce, e.g. 13 for the prefix byte plus a 12-byte
        // timestamp.
        out.write(prefixedNonce.length);
        out.write(prefixedNonce);

        return WapSignedMessage.parse(out.toByteArray());
    }

    /**
     * The certificate's DER bytes become the identifier, written by encodeIdentifier behind a
     * two-byte length.
     */
    public void setCertificate(X509Certificate cert) {
        identifierType = TYPE_CERTIFICATE;
        byte[] certBytes = cert.getEncoded();
        identifier = certBytes;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Layout: content type (1 for "text", otherwise 2), three fixed bytes 0, 0, 1, a two-byte
     * payload length, then the payload.
     */
    public byte[] encodePayload() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (contentType.equals("text")) {
            out.write(1);
            if (WapEnvelopedDataParser.legacyFlag != 0) {
                out.write(2);
            }
        }
        else {
            out.write(2);
        }

        out.write(0);
        out.write(0);
        out.write(1);
        int len = payload.length;
        // Big-endian split, e.g. 1000 bytes give 3 then 232.
        out.write(len / 256);
        out.write(len % 256);
        out.write(payload);

        return out.toByteArray();
    }

    /**
     * The identifier is the SHA-1 digest of the RSA modulus bytes; BigInteger.toByteArray may put
     * a leading zero sign byte before them, and that byte is hashed too.
     */
    public void setKeyIdentifier(X509Certificate cert) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        identifierType = TYPE_KEY_ID;

        byte[] publicKeyInfoBytes = cert.getPublicKey().getEncoded();
        DERObject publicKeyObj = new ASN1InputStream(publicKeyInfoBytes).readObject();
        byte[] publicKey = null;
        if (cert.getPublicKey().getAlgorithm().equals("RSA")) {
            RSAPublicKey rsaKey = RSAPublicKey.getInstance(publicKeyObj);
            publicKey = rsaKey.getModulus().getValue().toByteArray();
        }

        MessageDigest md = MessageDigest.getInstance("SHA1", Environment.getJCEProvider("SHA1"));
        byte[] rawIdentifier = md.digest(publicKey);
        identifier = rawIdentifier;
    }

    /**
     * Writes the algorithm byte 1 for SHA1withRSA, then a two-byte signature length and the
     * signature, so a 2048-bit RSA signature gets length bytes 1 and 0.
     */
    public byte[] signPayload(PKCS8PrivateKeyInfo pki) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        String algorithm = digestAlgorithm + "with" + pki.getPrivateKey().getAlgorithm();
        if (algorithm.equals("SHA1withRSA")) {
            out.write(1);
        }

        // WapSignedMessage builds the signed bytes from payload and nonce, so the reader can
        // rebuild the same input for verification.
        byte[] signedBytes = WapSignedMessage.getDataToSign(payload, nonce);

        Signature sgn = Signature.getInstance(algorithm, Environment.getJCEProvider(algorithm));
        sgn.initSign(pki.getPrivateKey());
        sgn.update(signedBytes);
        byte[] signature = sgn.sign();
        int len = signature.length;
        out.write(len / 256);
        out.write(len % 256);
        out.write(signature);

        return out.toByteArray();
    }

    /**
     * The text is encoded with the platform default charset and written behind a one-byte length.
     */
    public void setText(String text) {
        identifierType = TYPE_TEXT;
        identifier = text.getBytes();
    }

    public void setContent(String contentType, byte[] payload) {
        this.contentType = contentType;
        this.payload = payload;
    }

    /**
     * When the flag is zero, a key id is written raw after the type byte, text gets a one-byte
     * length and a certificate a two-byte length.
     */
    public byte[] encodeIdentifier() throws IOException {
        int flag = WapEnvelopedDataParser.legacyFlag;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(identifierType);
        if (identifierType == TYPE_KEY_ID) {
            out.write(identifier);

            if (flag == 0)
                return out.toByteArray();
        }

        if (identifierType == TYPE_TEXT) {
            out.write(identifier.length);
            out.write(identifier);

            if (flag == 0)
                return out.toByteArray();
        }
        int len = identifier.length;
        out.write(len / 256);
        out.write(len % 256);
        out.write(identifier);

        return out.toByteArray();
    }

    public byte[] encodeNonce() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Prefix byte 1 marks a timestamp nonce in default mode and 2 a random nonce.
        if (mode == MODE_DEFAULT) {
            out.write(1);
            if (WapEnvelopedDataParser.legacyFlag != 0) {
                out.write(2);
            }
        }
        else {
            out.write(2);
        }
        out.write(nonce);

        return out.toByteArray();
    }
}
