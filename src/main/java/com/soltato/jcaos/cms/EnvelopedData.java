package com.soltato.jcaos.cms;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.BERSet;
import com.soltato.jcaos.asn1.DERSet;
import com.soltato.jcaos.asn1.cms.ContentInfo;
import com.soltato.jcaos.asn1.cms.EnvelopedDataBody;
import com.soltato.jcaos.asn1.n.IssuerAndSerialNumber2;
import com.soltato.jcaos.asn1.cms.KeyTransRecipientInfo;
import com.soltato.jcaos.asn1.cms.ValueSet;
import com.soltato.jcaos.asn1.crypto.OaepParameters;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.Certificate;
import com.soltato.jcaos.asn1.x509.Extensions;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.X509Extension;
import com.soltato.jcaos.exception.NotForUserException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.util.encoders.Hex;
import com.soltato.jcaos.x509.X500Principal;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * ASN.1 EnvelopedData class
 */
public class EnvelopedData {
    /**
     * Content encryption key
     */
    Key contentKey;

    /**
     * Content encryption parameter
     */
    AlgorithmParameterSpec contentParameter;

    /**
     * logger flag
     */
    boolean debugEnabled = false;

    /**
     * Flag(Wrapped or Not)
     */
    protected boolean wrappedInContentInfo;

    /**
     * EnvelopedData structure
     */
    protected EnvelopedDataBody envelopedDataStructure;

    /**
     * EnvelopedData constructor
     *
     * @param contentInfo the ContentInfo
     * @throws IllegalArgumentException throws if the contentType is wrong
     */
    public EnvelopedData(ContentInfo contentInfo) {
        // Only the envelopedData content type is accepted. getEncoded() later re-wraps the body
        // with the same type.
        if (contentInfo.getContentType().equals(CMSObjectIdentifiers.id_envelopedData)) {
            this.wrappedInContentInfo = true;
            this.envelopedDataStructure = EnvelopedDataBody.getInstance(contentInfo.getContent());
            this.debugEnabled = Logger2.init();
        }
        else {
            throw new IllegalArgumentException("The input data is not envelopedData.");
        }
    }

    /**
     * read Length from the input stream(for only DER encoding)
     * 
     * @param in           input stream
     * @return             the length
     * @throws IOException throws if fails to read from the input stream 
     */
    public static int readLength(InputStream in) throws IOException {
        int curByte = in.read();

        if (curByte < 0) {
            throw new EOFException("EOF found when length expected");
        }

        // Only first bytes above 128 are read as long form. 128 itself is returned as a length of
        // 128. For 0x82 0x01 0x00 two bytes follow and the length is 256.
        if (curByte > 128) {
            int correctLength = 0;
            int toRead = curByte & 0x7f;

            // At most four length bytes are accepted so the value fits an int. A top bit set in
            // the first of four bytes gives a negative value, caught below.
            if (toRead > 4) {
                throw new IOException("DER length more than 4 bytes: " + toRead);
            }

            for (int i=0; i<toRead; i++) {
                int next = in.read();

                if (next < 0) {
                    throw new EOFException("EOF found reading length");
                }

                correctLength <<= 8;
                correctLength += next;
            }

            if (correctLength < 0) {
                throw new IOException("corrupted stream - negative length found");
            }

            return correctLength;
        }

        return curByte;
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192. A zero length returns an empty array,
     * and a short stream throws EOFException.
     */
    private static byte[] readContents(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int remaining = length;

        // read may return fewer bytes than asked, so the loop continues until the count is met.
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));

            if (n == -1) {
                throw new EOFException("EOF encountered in middle of object");
            }

            out.write(buffer, 0, n);
            remaining -= n;
        }

        return out.toByteArray();
    }

    /**
     * Returns the EnvelopedData instance
     *
     * @param obj ContentInfo, EnvelopedData, EnvelopedDataBody(byte[], InputStream)
     * @return the EnvelopedData instance
     */
    public static EnvelopedData getInstance(Object obj) throws IOException {
        if (obj instanceof byte[]) {
            return new EnvelopedData((byte[])obj);
        }
        else if (obj instanceof EnvelopedData) {
            return (EnvelopedData)obj;
        }
        else if (obj instanceof EnvelopedDataBody) {
            return new EnvelopedData((EnvelopedDataBody)obj);
        }
        else if (obj instanceof ContentInfo) {
            return new EnvelopedData((ContentInfo)obj);
        }
        else if (obj instanceof InputStream) {
            InputStream in = (InputStream)obj;

            // The stream is read until it ends, and all of its bytes are parsed.
            ByteArrayOutputStream der = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                der.write(buffer, 0, n);
            }

            return new EnvelopedData(der.toByteArray());
        }

        throw new IllegalArgumentException("unknown object.");
    }

    /**
     * Returns the version of this structure
     *
     * @return the version of this structure
     */
    public int getVersion() {
        return this.envelopedDataStructure.getVersion().getValue().intValue();
    }

    /**
     * build Sequence or Set from the ASN1EncodableVector for stream-mode or small size
     * 
     * @param tagNumber   the tag number
     * @param value       the content
     * @return            the DERObject
     * @throws IOException throws if this structure is not SEQUENCE of SET
     */
    public static DERObject buildSequenceOrSet(int tagNumber, byte [] value) throws IOException {
        // 48 = constructed SEQUENCE, 49 = constructed SET
        if (tagNumber != 48 && tagNumber != 49) {
            throw new IOException("The tag is not SEQUENCE or SET");
        }

        ASN1InputStream in = new ASN1InputStream(value);

        DEREncodableVector encodableVector = new ASN1EncodableVector();
        DERObject element = in.readObject();

        while (element != null) {
            encodableVector.add(element);
            element = in.readObject();
        }

        if (tagNumber == 48) {
            return new DERSequence(encodableVector);
        }

        // A BERSet keeps the elements in their read order rather than re-sorting them.
        return new BERSet(encodableVector);
    }

    /**
     * Returns the EnvelopedData instance
     *
     * @param der the Content or EnvelopedData(DER)
     * @return the EnvelopedData instance
     */
    public static EnvelopedData getInstance(byte[] der) throws IOException {
        return new EnvelopedData(der);
    }

    /**
     * Returns the encrypted content type(OID String)
     *
     * @return the encrypted content type(OID String)
     */
    public String getContentType() {
        return this.envelopedDataStructure.getEncryptedContentInfo().getContentType().getId();
    }

    /**
     * Decryptes the encrypted content for specified stream
     *
     * @param signCert     the certificate
     * @param priKey       the private key
     * @param inputStream  the input stream
     * @param outputStream the output stream
     *
     * @throws NotForUserException     throws if this enveloped data is not for the certificate
     * @throws ParsingException        throws if a error is occurred during parsing
     * @throws IOException             throws if fails to read from the input stream or write to the output stream
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException     throws if the private key is invalid
     * @throws NoSuchAlgorithmException throws if a algorithm is not available
     * @throws NoSuchProviderException throws if a provider is not available
     * @throws BadPaddingException     throws if cipher's block size is wrong
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException  throws if a algorithm with padding algorithm  is not available
     */
    public void decrypt(X509Certificate signCert, PKCS8PrivateKeyInfo priKey, InputStream inputStream,OutputStream outputStream)
        throws NotForUserException, ParsingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,  BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createDecryptionCipher(signCert, priKey);

        int inputSize = 8192;
        byte[] input = new byte[inputSize];

        // The stream is read until it ends.
        int readLength;
        while((readLength = inputStream.read(input)) != -1) {
            // update may hold back a partial block and return null or an empty array. doFinal
            // below flushes it and strips the PKCS5 padding.
            byte[] writeValue = cipher.update(input, 0, readLength);

            if (writeValue != null) {
                outputStream.write(writeValue);
            }
        }

        // doFinal throws BadPaddingException if the total input was not a whole padded ciphertext.
        outputStream.write(cipher.doFinal());
    }

    /**
     * Returns the encoded EnvelopedData(OutputStream)
     *
     * @param outputStream the output stream
     *
     * @exception IOException throws if fails to write to the output stream
     */
    public void getEncoded(OutputStream outputStream) throws IOException {
        outputStream.write(getEncoded());
    }

    /**
     * EnvelopedData constructor
     * 
     * @param envelopedDataBody  the EnvelopedDataBody
     */
    public EnvelopedData(EnvelopedDataBody envelopedDataBody) {
        this.wrappedInContentInfo = false;
        this.envelopedDataStructure = envelopedDataBody;
        this.debugEnabled = Logger2.init();
    }

    /**
     * Decrypts the encrypted content for specified certificate into the output stream
     *
     * @param signCert     the certificate
     * @param priKey       the private key
     * @param outputStream the output stream
     *
     * @throws NotForUserException     throws if this enveloped data is not for the certificate
     * @throws ParsingException        throws if the encrypted content is empty or a error is occurred during parsing
     * @throws IOException             throws if fails to write to the output stream
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException     throws if the private key is invalid
     * @throws NoSuchAlgorithmException throws if a algorithm is not available
     * @throws NoSuchProviderException throws if a provider is not available
     * @throws BadPaddingException     throws if cipher's block size is wrong
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException  throws if a algorithm with padding algorithm  is not available
     */
    public void decrypt(X509Certificate signCert, PKCS8PrivateKeyInfo priKey, OutputStream outputStream)
        throws NotForUserException, ParsingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,  BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createDecryptionCipher(signCert, priKey);

        // The cipher is created before the null check, so recipient lookup and key unwrapping
        // errors are raised even when there is no content.
        if (this.envelopedDataStructure.getEncryptedContentInfo().getEncryptedContent() == null) {
            throw new ParsingException("The EncryptedContent is empty.");
        }

        outputStream.write(cipher.doFinal(this.envelopedDataStructure.getEncryptedContentInfo().getEncryptedContent().getOctets()));
    }

    /**
     * Returns the encoded EnvelopedData(wrapped in ContentInfo if it was)
     *
     * @return the encoded EnvelopedData
     * @exception IOException throws if fails to encode
     */
    public byte[] getEncoded() throws IOException {
        // Output keeps the form of the input: a ContentInfo wrapper is restored when the data came
        // wrapped.
        if (this.wrappedInContentInfo) {
            return new ContentInfo(CMSObjectIdentifiers.id_envelopedData, this.envelopedDataStructure).getEncoded();
        }

        return this.envelopedDataStructure.getEncoded();
    }

    /**
     * EnvelopedData constructor
     * 
     * @param der         the data(ContentInfo structure or EnvlopedData structure)
     * @throws IOException throws if fails to read from the DER data
     */
    public EnvelopedData(byte[] der) throws IOException {
        DERObject obj = new ASN1InputStream(der).readObject();

        if (obj instanceof ASN1Sequence) {
            // A two-element SEQUENCE is taken as a ContentInfo (contentType, [0] content). Any
            // other size is parsed as a bare EnvelopedData body, which has at least three
            // elements.
            if (((ASN1Sequence)obj).size() == 2) {
                ContentInfo contentInfo = ContentInfo.getInstance(obj);

                if (contentInfo.getContentType().equals(CMSObjectIdentifiers.id_envelopedData)) {
                    this.wrappedInContentInfo = true;
                    this.envelopedDataStructure = EnvelopedDataBody.getInstance(contentInfo.getContent());
                }
                else {
                    throw new IllegalArgumentException("The input data is not envelopedData.");
                }
            }
            else {
                this.wrappedInContentInfo = false;
                this.envelopedDataStructure = EnvelopedDataBody.getInstance(obj);
            }

            this.debugEnabled = Logger2.init();
            return;
        }

        throw new IllegalArgumentException("The input data is not envelopedData.");
    }

    /**
     * find the KeyTransRecipientInfo for certificate
     *
     * @param certificate the certificate
     * @return            the KeyTransRecipientInfo
     * @throws NotForUserException throws if this enveloped data is not for the certificate
     * @throws ParsingException    throws if a error is occurred during parsing
     * @exception IOException      throws if a error is occurred during parsing
     */
    private KeyTransRecipientInfo findRecipientInfo(Certificate certificate) throws NotForUserException, ParsingException, IOException {
        // The certificate's issuer is re-encoded through RDNSequence so it compares by DER with
        // the recipient issuer built the same way in matchRecipientInfo.
        X500Principal subject = new X500Principal(RDNSequence.getInstance(certificate.getTbsCertificate().getIssuer().getName()).getDEREncoded());
        DERInteger serial = certificate.getTbsCertificate().getSerialNumber();

        Extensions extensions = certificate.getTbsCertificate().getExtensions();
        X509Extension item = null;
        ASN1OctetString subjectKeyIdentifier = null;

        if (extensions != null) {
            item = extensions.getExtension(Extensions.subjectKeyIdentifierOid);
        }

        // The extension value wraps a DER OCTET STRING, so it is parsed once more to get the inner
        // identifier that is compared against the rid.
        if (item != null) {
            subjectKeyIdentifier = ASN1OctetString.getInstance(new ASN1InputStream(item.getValue().getOctets()).readObject());
        }

        return matchRecipientInfo(subject, serial, subjectKeyIdentifier);
    }

    /**
     * decrypts the encrypted content for specified recipient identifier
     *
     * @param signerIdentifier the recipient identifier
     * @param priKey           the private key
     * @return                 the decrypted content
     * @throws NotForUserException     throws if this enveloped data is not for the certificate
     * @throws ParsingException        throws if a error is occurred during parsing
     * @throws IOException             throws if fails to read from the input stream
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException     throws if the private key is invalid
     * @throws NoSuchAlgorithmException throws if a algorithm is not available
     * @throws NoSuchProviderException throws if a provider is not available
     * @throws BadPaddingException     throws if cipher's block size is wrong
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException  throws if a algorithm with padding algorithm  is not available
     */
    public byte[] decrypt(RecipientIdentifier signerIdentifier, PKCS8PrivateKeyInfo priKey) throws NotForUserException, ParsingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.debugEnabled) {
            if (signerIdentifier.getIssuer() != null) {
                Logger2.logText(Logger2.infoLevel, getClass(), "decrypt", "(IN) RecipInfo.issuer", signerIdentifier.getIssuer().getName());
            }

            if (signerIdentifier.getSerialNumber() != null) {
                Logger2.logText(Logger2.infoLevel, getClass(), "decrypt", "(IN) RecipInfo.serialNum", signerIdentifier.getSerialNumber().toString());
            }

            if (signerIdentifier.getSubjectKeyIdentifier() != null) {
                Logger2.logText(Logger2.infoLevel, getClass(), "decrypt", "(IN) RecipInfo.subjectKeyID", new String(Hex.encode(signerIdentifier.getSubjectKeyIdentifier())));
            }

            Logger2.logBytes(Logger2.infoLevel, getClass(), "decrypt", "(IN) EnvelopedData", this.envelopedDataStructure.getEncoded());

        }

        Cipher cipher = createDecryptionCipher(signerIdentifier, priKey);

        // Returns null when the encrypted content is absent, in contrast to the stream overload
        // that throws ParsingException. The cipher is still built first, so getKey() is set either
        // way.
        if (this.envelopedDataStructure.getEncryptedContentInfo().getEncryptedContent() == null) {
            return null;
        }

        byte[] content = cipher.doFinal(this.envelopedDataStructure.getEncryptedContentInfo().getEncryptedContent().getOctets());

        if (this.debugEnabled) {
            Logger2.logBytes(Logger2.infoLevel, getClass(), "decrypt", "(OUT) Content", content);
            Logger2.logFinish(getClass(), "decrypt");
        }

        return content;
    }

    /**
     * find the KeyTransRecipientInfo for recipient identifier
     *
     * @param signerIdentifier the recipient identifier
     * @return                 the KeyTransRecipientInfo
     * @throws NotForUserException throws if this enveloped data is not for the certificate
     * @throws ParsingException    throws if a error is occurred during parsing
     * @throws IOException         throws if a error is occurred during parsing
     */
    private KeyTransRecipientInfo findRecipientInfo(RecipientIdentifier signerIdentifier) throws NotForUserException, ParsingException, IOException {
        // Absent identifier parts are passed as null, which matchRecipientInfo treats as "never
        // matches" for that rid form.
        return matchRecipientInfo(
            signerIdentifier.getIssuer(),
            signerIdentifier.getSerialNumber() != null ? new DERInteger(signerIdentifier.getSerialNumber()) : null,
            signerIdentifier.getSubjectKeyIdentifier() != null ? new DEROctetString(signerIdentifier.getSubjectKeyIdentifier()) : null
        );
    }

    /**
     * decrypts the encrypted content for specified certificate
     *
     * @param signCert the certificate
     * @param priKey   the private key
     * @return         the decrypted content
     * @throws NotForUserException     throws if this enveloped data is not for the certificate
     * @throws ParsingException        throws if a error is occurred during parsing
     * @throws IOException             throws if fails to read from the input stream
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException     throws if the private key is invalid
     * @throws NoSuchAlgorithmException throws if a algorithm is not available
     * @throws NoSuchProviderException throws if a provider is not available
     * @throws BadPaddingException     throws if cipher's block size is wrong
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException  throws if a algorithm with padding algorithm  is not available
     */
    public byte[] decrypt(X509Certificate signCert, PKCS8PrivateKeyInfo priKey) throws NotForUserException, ParsingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.debugEnabled) {
            Logger2.logBytes(Logger2.infoLevel, getClass(), "decrypt", "(IN) MyCert", signCert.getEncoded());
            Logger2.logBytes(Logger2.infoLevel, getClass(), "decrypt", "(IN) EnvelopedData", this.envelopedDataStructure.getEncoded());
        }

        Cipher cipher = createDecryptionCipher(signCert, priKey);

        // Returns null on absent content, the same as the RecipientIdentifier overload.
        if (this.envelopedDataStructure.getEncryptedContentInfo().getEncryptedContent() == null) {
            return null;
        }

        byte[] content = cipher.doFinal(this.envelopedDataStructure.getEncryptedContentInfo().getEncryptedContent().getOctets());

        if (this.debugEnabled) {
            Logger2.logBytes(Logger2.infoLevel, getClass(), "decrypt", "(OUT) Content", content);
            Logger2.logFinish(getClass(), "decrypt");
        }

        return content;
    }

    /**
     * find the KeyTransRecipientInfo for certificate
     *
     * @param subjectName          the subject name
     * @param serialNum            the serial number 
     * @param subjectKeyIdentifier the subjectKeyIdentifier
     * @return                     the KeyTransRecipientInfo
     * @throws NotForUserException throws if this enveloped data is not for the certificate
     * @throws ParsingException    throws if a error is occurred during parsing
     * @throws IOException         throw if fails to read from the input stream
     */
    private KeyTransRecipientInfo matchRecipientInfo(X500Principal subjectName, DERInteger serialNum, ASN1OctetString subjectKeyIdentifier) throws NotForUserException, ParsingException, IOException {
        ValueSet recipientInfos = this.envelopedDataStructure.getRecipientInfos();
        boolean isBadTagOfRecipientInfo = false;

        int i = 0;

        // Recipients are checked in order and the first match wins. A non-KeyTrans entry is only
        // reported if no later entry matches.
        while (i < recipientInfos.size()) {
            DEREncodable recipientInfoEncodable = recipientInfos.getItem(i).getInfo();

            boolean isKeyTransRecipientInfo = recipientInfoEncodable instanceof KeyTransRecipientInfo;
            if (isKeyTransRecipientInfo) {
                KeyTransRecipientInfo recipientInfo = KeyTransRecipientInfo.getInstance(recipientInfoEncodable);

                DEREncodable rideEncodable = recipientInfo.getRid().getId();

                if (rideEncodable instanceof IssuerAndSerialNumber2) {
                    IssuerAndSerialNumber2 issuerAndSerialNumber = (IssuerAndSerialNumber2)rideEncodable;

                    X500Principal subjectDER = new X500Principal(RDNSequence.getInstance(issuerAndSerialNumber.getIssuer().getName()).getDEREncoded());
                    DERInteger serialDER = issuerAndSerialNumber.getSerialNumber();

                    // Both the issuer name and the serial must be given and equal. A null issuer
                    // or serial in the lookup never matches an IssuerAndSerialNumber rid.
                    if (subjectName != null && subjectName.equals(subjectDER))  {
                        if (serialNum != null && serialNum.equals(serialDER)) {
                            return recipientInfo;
                        }
                    }
                }
                else if (rideEncodable instanceof DEROctetString) {
                    // A subject key identifier rid is compared as a whole OCTET STRING, so the
                    // lookup value must be wrapped the same way.
                    if (subjectKeyIdentifier != null && subjectKeyIdentifier.equals(rideEncodable)) {
                        return recipientInfo;
                    }
                }
                else {
                    // A KeyTrans entry whose rid is neither form is returned at once, whatever the
                    // lookup values are.
                    return recipientInfo;
                }
            }
            else {
                isBadTagOfRecipientInfo = true;
            }

            i++;
        }

        // A ParsingException takes precedence over NotForUserException when any recipient was of
        // another kind and none matched.
        if (isBadTagOfRecipientInfo) {
            throw new ParsingException("There is a recipientInfo that is not work.");
        }

        throw new NotForUserException("There is not recipientInfo for the certificate.");
    }

    /**
     * decrypts the encrypted content for specified Stream
     *
     * @param certificate         the certificate
     * @param privateKey          the private key
     * @param encryptedContentStream the encrypted content stream
     * @return                            the decrypted content
     * @throws NotForUserException        throws if this enveloped data is not for the certificate
     * @throws ParsingException           throws if a error is occurred during parsing
     * @throws IOException                throws if fails to read from the input stream
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException        throws if the private key is invalid
     * @throws NoSuchAlgorithmException   throws if a algorithm is not available
     * @throws NoSuchProviderException    throws if a provider is not available
     * @throws BadPaddingException        throws if cipher's block size is wrong
     * @throws IllegalBlockSizeException  throws if cipher's block size is wrong
     * @throws NoSuchPaddingException     throws if a algorithm with padding algorithm  is not available
     */
    public byte[] decrypt(X509Certificate certificate, PKCS8PrivateKeyInfo privateKey, InputStream encryptedContentStream) throws NotForUserException, ParsingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createDecryptionCipher(certificate, privateKey);

        int inputSize = 8192;
        byte[] input = new byte[inputSize];

        byte[] content = null;

        // Like the OutputStream overload, the stream is read until it ends.
        int readLength;
        while((readLength = encryptedContentStream.read(input)) != -1) {
            byte[] writeValue = cipher.update(input, 0, readLength);
            // ByteUtil.concat takes null as its first argument on the first pass, because content
            // starts as null.
            content = ByteUtil.concat(content, writeValue);
        }

        return ByteUtil.concat(content, cipher.doFinal());
    }

    /**
     * create decryption cipher for KeyTransRecipientInfo and private key
     *
     * @param recipientInfo        the KeyTransRecipientInfo
     * @param privateKey           the private key
     * @return                     the created cipher for decryption
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException if this private key is invalid
     * @throws NoSuchAlgorithmException if a algorithm is not available
     * @throws NoSuchProviderException if a provider is not available
     * @throws BadPaddingException if  cipher's block size is wrong
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException if a algorithm with padding algorithm  is not available
     */
    private Cipher createDecryptionCipher(KeyTransRecipientInfo recipientInfo, PKCS8PrivateKeyInfo privateKey) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String keyEncCipherName;
        String keyEncCipherMode;

        // The OAEP transformation name is built from the hash algorithm's string in the OAEP
        // parameters. When no hash is given, "SHA1" is used, the OAEP default.
        if (recipientInfo.getKeyEncryptionAlgorithm().getString().equals("RSAES_OAEP")) {
            String digest;

            OaepParameters parameter = OaepParameters.getInstance(recipientInfo.getKeyEncryptionAlgorithm().getParameters());

            if (parameter.getHashAlgorithm() != null) {
                digest = parameter.getHashAlgorithm().getString();
            }
            else {
                digest = "SHA1";
            }

            keyEncCipherName = "OAEPWith"+digest+"AndMGF1Padding";
            keyEncCipherMode = "NONE";
        }
        else {
            keyEncCipherName = "PKCSV1_5Padding";
            keyEncCipherMode = "ECB";
        }

        Cipher oaepCipher = null;

        // Keys whose lowercase toString() contains one of these markers are decrypted with a plain
        // "RSA/<mode>/PKCS1Padding" transformation, so for them the OAEP digest chosen above has
        // no effect and the default provider lookup of Cipher.getInstance is used.
        if ((privateKey.getPrivateKey().toString().toLowerCase().indexOf("pkcs11")!= -1) || (privateKey.getPrivateKey().toString().toLowerCase().indexOf("androidkeystore")!= -1) || (privateKey.getPrivateKey().toString().toLowerCase().indexOf("lunakey")!= -1))  {
            oaepCipher = Cipher.getInstance("RSA/"+keyEncCipherMode+"/"+"PKCS1Padding");
        }
        else if ((privateKey.getPrivateKey().toString().toLowerCase().indexOf("magictoken")!= -1))  {
            String keyEncCipherTrans = "RSA/"+keyEncCipherMode+"/"+"PKCS1Padding";
            oaepCipher = Cipher.getInstance(keyEncCipherTrans, "MagicToken");
        }
        else {
            // Only this branch uses keyEncCipherName. For OAEP with a SHA256 hash the
            // transformation is "RSA/NONE/OAEPWithSHA256AndMGF1Padding".
            String keyEncCipherTrans = "RSA/"+keyEncCipherMode+"/"+keyEncCipherName;
            oaepCipher = Cipher.getInstance(keyEncCipherTrans,Environment.getJCEProvider(keyEncCipherTrans));
        }

        oaepCipher.init(Cipher.DECRYPT_MODE, privateKey.getPrivateKey());

        // The decrypted bytes are the content-encryption key. They are used below as raw
        // SecretKeySpec material, so their length must fit the content algorithm.
        byte[] encKey = oaepCipher.doFinal(recipientInfo.getEncryptedKey().getOctets());

        String algorithmName = this.envelopedDataStructure.getEncryptedContentInfo().getContentEncryptionAlgorithm().getString();
        // The content algorithm parameters must be an OCTET STRING. Its octets are used as the IV
        // for every content cipher this method creates.
        byte[] iv = ASN1OctetString.getInstance(this.envelopedDataStructure.getEncryptedContentInfo().getContentEncryptionAlgorithm().getParameters()).getOctets();

        // the key algorithm is the part before the first '/'
        int slashIndex = algorithmName.length() - 1;
        for(int i=0; i<algorithmName.length(); i++) {
            if (algorithmName.charAt(i) == '/') {
                slashIndex = i;
                break;
            }
        }

        // The key and IV are kept on the instance so getKey() and getParameter() return those of
        // the last successful cipher creation. They stay null until a decrypt call gets this far.
        this.contentKey = new SecretKeySpec(encKey, algorithmName.substring(0, slashIndex));
        this.contentParameter = new IvParameterSpec(iv);

        if (this.debugEnabled) {
            Logger2.logText(Logger2.infoLevel, getClass(), "decrypt", "Algorithm", algorithmName + "/" + "PKCS5Padding");
            Logger2.logBytes(Logger2.infoLevel, getClass(), "decrypt", "IV", iv);
        }

        // PKCS5Padding is always appended, so the stored algorithm name must carry mode but no
        // padding, e.g. "SEED/CBC" becomes "SEED/CBC/PKCS5Padding".
        Cipher cipher = Cipher.getInstance(algorithmName+"/"+"PKCS5Padding",Environment.getJCEProvider(algorithmName+"/"+"PKCS5Padding"));
        cipher.init(Cipher.DECRYPT_MODE, this.contentKey, this.contentParameter);

        return cipher;
    }

    /**
     * create decryption cipher for recipient identifier and private key
     *
     * @param recipientIdentifier  the recipient identifier
     * @param privateKey           the private key
     * @return                     the created cipher for decryption
     * @throws NotForUserException if this enveloped data is not for the certificate
     * @throws ParsingException    if a error is occurred during parsing
     * @throws IOException         if fails to read from the input stream
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException if this private key is invalid
     * @throws NoSuchAlgorithmException if a algorithm is not available
     * @throws NoSuchProviderException if a provider is not available
     * @throws BadPaddingException if  cipher's block size is wrong
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException if a algorithm with padding algorithm  is not available
     */
    private Cipher createDecryptionCipher(RecipientIdentifier recipientIdentifier, PKCS8PrivateKeyInfo privateKey) throws NotForUserException, ParsingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,BadPaddingException,
                IllegalBlockSizeException,NoSuchPaddingException {
        return createDecryptionCipher(findRecipientInfo(recipientIdentifier), privateKey);
    }

    /**
     * create decryption cipher for certificate and private key
     *
     * @param certificate          the certificate
     * @param privateKey           the private key
     * @return                     the created cipher for decryption
     * @throws NotForUserException if this enveloped data is not for the certificate
     * @throws ParsingException    if a error is occurred during parsing
     * @throws IOException         if fails to read from the input stream
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException if this private key is invalid
     * @throws NoSuchAlgorithmException if a algorithm is not available
     * @throws NoSuchProviderException if a provider is not available
     * @throws BadPaddingException if  cipher's block size is wrong
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException if a algorithm with padding algorithm  is not available
     */
    private Cipher createDecryptionCipher(X509Certificate certificate, PKCS8PrivateKeyInfo privateKey) throws NotForUserException, ParsingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,BadPaddingException, IllegalBlockSizeException,	NoSuchPaddingException {
        // The certificate is re-parsed from its encoding to reach the TBS issuer, serial and
        // extensions.
        return createDecryptionCipher(
            findRecipientInfo(Certificate.getInstance(new ASN1InputStream(certificate.getEncoded()).readObject())),
            privateKey
        );
    }

    /**
     * skip the length of input stream
     *
     * @param inputStream the input stream
     * @throws IOException if fails to read from the input stream
     */
    public static void skipLength(InputStream inputStream) throws IOException {
        // Skips a length header without returning its value. For a long-form first byte the
        // following length bytes are skipped, and a short-form byte is itself the whole length.
        int curByte = inputStream.read();

        int correctLength = 0;

        if (curByte > 128) {
            correctLength = curByte & 0x7f;
            inputStream.skip(correctLength);
        }
        else {
            inputStream.skip(0);
        }
    }
    

    /**
     * write encrypted content to specified output stream
     *
     * @param outputStream the output stream
     * @throws IOException  if fails to write to the output stream
     */
    public void writeEncryptedContent(OutputStream outputStream) throws IOException {
        outputStream.write(this.envelopedDataStructure.getEncryptedContentInfo().getEncryptedContent().getOctets());
    }

    /**
     * seperate the EnvelopedData from the input stream for large size EnvelopedData
     *
     * @param inputStream the input stream
     * @param outputStream the output stream
     *
     * @return the EnvelopedData information(Not have encrypted content)
     *
     * @throw IOException if a error is occurred during seperating
     * @throw ParsingException if a error is occurred during seperating
     */
    public static EnvelopedData seperate(InputStream inputStream, OutputStream outputStream) throws ParsingException, IOException {
        // Reads the header fields of a DER EnvelopedData, wrapped or bare, one tag at a time. Only
        // the encrypted content is streamed to outputStream, so large content is never held in
        // memory.
        byte[] asn1Object;
        int toReadLength;
        int tag;

        // 48 = SEQUENCE, 49 = SET, 6 = OBJECT IDENTIFIER, 2 = INTEGER
        if (inputStream.read() != 48) {
            throw new ParsingException("The tag is not SEQUCNE.");
        }

        skipLength(inputStream);

        // An INTEGER here means a bare body starting with version. An OID means a ContentInfo
        // whose contentType must be skipped.
        tag = inputStream.read();

        boolean hasContentType = tag == 6;

        if (tag != 2 && tag != 6) {
            throw new ParsingException("The tag is not OID or INTEGER.");
        }

        if (hasContentType) {
            // Only short-form OID lengths (up to 128) are accepted, since the byte is used as the
            // length directly.
            if ((toReadLength = inputStream.read()) > 128) {
                throw new ParsingException("The length of ContentInfo.contentType is too long.");
            }

            inputStream.skip(toReadLength);

            if (inputStream.read() != 0xa0) {
                throw new ParsingException("The tag of content is not context-specific[0]");
            }

            skipLength(inputStream);

            if (inputStream.read() != 48) {
                throw new ParsingException("The tag is not SEQUCNE.");
            }

            skipLength(inputStream);

            // For the wrapped form the version tag is read here. For the bare form it was already
            // read as tag above, so both paths meet at the version length.
            if (inputStream.read() != 2) {
                throw new ParsingException("The tag of version is not INTEGER.");
            }
        }
        
        // Version must be encoded as a single byte, e.g. 02 01 00 for version 0.
        if (inputStream.read() != 1) {
            throw new ParsingException("The length of version is not 1.");
        }

        DERInteger version = new DERInteger(inputStream.read());

        if ((tag = inputStream.read()) != 49) {
            throw new ParsingException("The tag of recipientInfos is not SET.");
        }

        // recipientInfos is fully buffered and rebuilt as a DERSet, so its size, not the
        // content's, bounds memory here.
        asn1Object = readContents(inputStream, readLength(inputStream));

        DERSet recipientInfos = (DERSet)buildSequenceOrSet(tag, asn1Object);

        if (inputStream.read() != 48) {
            throw new ParsingException("The tag of encryptedContentInfo is not SEQUENCE.");
        }

        // The EncryptedContentInfo length is skipped because the object is rebuilt from its parts
        // below.
        skipLength(inputStream);

        if (inputStream.read() != 6) {
            throw new ParsingException("The tag of EncryptedContentInfo.contentType is not OID.");
        }

        // The short-form byte is used directly as the OID length.
        if ((toReadLength = inputStream.read()) > 128) {
            throw new ParsingException("The length of EncryptedContentInfo.contentType is too long.");
        }

        asn1Object = new byte[toReadLength];

        inputStream.read(asn1Object);

        DERObjectIdentifier contentType = DERObjectIdentifier.getInstance(new DEROctetString(asn1Object));

        if ((tag = inputStream.read()) != 48) {
            throw new ParsingException("The tag of contentEncryptionAlgorithm is not SEQUENCE.");
        }

        // The algorithm SEQUENCE must use a short-form length. Its contents are rebuilt through
        // buildSequenceOrSet with tag 48.
        if ((toReadLength = inputStream.read()) > 128) {
            throw new ParsingException("The length of contentEncryptionAlgorithm is too long.");
        }

        asn1Object = new byte[toReadLength];
        inputStream.read(asn1Object);

        DERSequence contentEncryptionAlgorithm = (DERSequence)buildSequenceOrSet(tag, asn1Object);

        // Only primitive [0] (0x80) encrypted content is accepted. Constructed or absent content
        // fails here.
        if (inputStream.read() != 0x80) {
            throw new ParsingException("The tag of encryptedContent is not context-specific[0].");
        }

        int inputSize = 8192;
        byte[] input = new byte[inputSize];

        toReadLength = readLength(inputStream);

        // Copies exactly the declared content length. A stream that ends early throws
        // EOFException.
        while(toReadLength > 0) {
            int readLength = inputStream.read(input, 0, Math.min(input.length, toReadLength));

            if (readLength == -1) {
                throw new EOFException("read tbsData(InputStream) : EOF encountered in middle of object");
            }

            outputStream.write(input, 0, readLength);

            toReadLength -= readLength;
        }

        // outputStream is closed here, so callers must not write to it afterwards.
        outputStream.close();

        DEREncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(contentType);
        encodableVector.add(contentEncryptionAlgorithm);

        // The rebuilt EncryptedContentInfo has no encryptedContent, so getEncryptedContent() and
        // writeEncryptedContent() on the result do not return the streamed bytes. Stream them into
        // decrypt(cert, key, InputStream) instead.
        DERSequence encryptedContentInfo = new DERSequence(encodableVector);
        
        ASN1EncodableVector encodableVector1 = new ASN1EncodableVector();
        encodableVector1.add(version);
        encodableVector1.add(recipientInfos);
        encodableVector1.add(encryptedContentInfo);

        DERSequence der = new DERSequence(encodableVector1);

        EnvelopedDataBody body = new EnvelopedDataBody(der);

        EnvelopedData indirect = new EnvelopedData(body);

        // Restores the wrapper flag so getEncoded() reproduces the ContentInfo form of the input.
        if (hasContentType) {
            indirect.wrappedInContentInfo = true;
        }

        return indirect;
    }

    /**
     * Returns the encrypted content algorithm(String)
     *
     * @return the encrypted content algorithm(String)
     */
    public String getContentEncryptionAlgorithm() {
        return this.envelopedDataStructure.getEncryptedContentInfo().getContentEncryptionAlgorithm().getString();
    }

    /**
     * Returns the encrypted content
     *
     * @return the encrypted content
     */
    public byte[] getEncryptedContent() {
        return this.envelopedDataStructure.getEncryptedContentInfo().getEncryptedContent().getOctets();
    }

    /**
     * Returns the key for the content encryption 
     *
     * @return the the key for the content encryption 
     */
    public Key getKey() {
        return this.contentKey;
    }

    /**
     * Returns the AlgorithmParameterSpec 
     *
     * @return the AlgorithmParameterSpec 
     */
    public AlgorithmParameterSpec getParameter() {
        return this.contentParameter;
    }

    /**
     * Returns the recipient identifier
     * 
     * @return the recipient identifier
     * @exception ParsingException the exception
     */
    public ArrayList getRecipientInfos() throws ParsingException {
        ArrayList idList = new ArrayList<KeyTransRecipient>();
        
        int i = 0;
        
        while (i < this.envelopedDataStructure.getRecipientInfos().size()) {
            // Any recipient that is not KeyTrans makes the whole list fail instead of being
            // skipped.
            DEREncodable encodable = this.envelopedDataStructure.getRecipientInfos().getItem(i).getInfo();
            
            if (encodable  instanceof KeyTransRecipientInfo) {
                KeyTransRecipient recId = new KeyTransRecipient((KeyTransRecipientInfo)encodable);
                
                idList.add(recId);
            }
            else {
                throw new ParsingException("There is recipientInfo that does not work.");
            }

            i++;        	
        }
        
        return idList;
    }

    /**
     * Returns the unprotected attribute for the index
     *
     * @param index the index
     * @return      the unprotected attribute for the index
     */
    public Object getUnprotectedAttribute(int index) {
        // Without unprotected attributes every index yields null, and the count is 0.
        if (this.envelopedDataStructure.getUnprotectedAttrs() == null) {
            return null;
        }

        return this.envelopedDataStructure.getUnprotectedAttrs().getItemAt(index);
    }

    /**
     * Returns the number of unprotected attribute
     *
     * @return the number of unprotected attribute
     */
    public int getUnprotectedAttributeCount() {
        if (this.envelopedDataStructure.getUnprotectedAttrs() == null) {
            return 0;
        }

        return this.envelopedDataStructure.getUnprotectedAttrs().size();
    }
}
