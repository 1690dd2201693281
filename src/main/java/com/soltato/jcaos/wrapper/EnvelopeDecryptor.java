/*
 * Wraps a parsed enveloped-response structure and gives access to its nonce, its nested response
 * and its enveloped content. decrypt2 is the main path. It reads the enveloped content as a
 * StackFrame and checks that the content type is the CMS enveloped-data OID. It then decrypts the
 * content with the recipient certificate and PKCS#8 private key and parses the plaintext as
 * SignedData. Instances come from the constructors, fromBytes or fromObject, which follow the same
 * pattern as the other wrappers in this package.
 */
package com.soltato.jcaos.wrapper;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.oid.CMSObjectIdentifiers;
import com.soltato.jcaos.cms.EnvelopedData;
import com.soltato.jcaos.cms.SignedData;
import com.soltato.jcaos.cms.StackFrame;
import com.soltato.jcaos.exception.NotForUserException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EnvelopeDecryptor {
    com.soltato.jcaos.asn1.message.EnvelopedResponseStructure encoded;

	public EnvelopeDecryptor(com.soltato.jcaos.asn1.message.EnvelopedResponseStructure encoded) {
		this.encoded = encoded;
	}

	/**
	 * Rejects content of the wrong type with IllegalArgumentException before any decryption is
	 * attempted; failures during decryption propagate as the declared checked exceptions.
	 */
	public SignedData decrypt2(X509Certificate cert, PKCS8PrivateKeyInfo spriKey) throws NotForUserException, ParsingException, IOException,
			InvalidAlgorithmParameterException, 
			InvalidKeyException, NoSuchAlgorithmException, 
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        StackFrame sf = StackFrame.getInstance(encoded.getEnvelopedContent());
        // The content type is compared as a dotted OID string against the getId value of
        // id_envelopedData.
        if (!sf.getContentType().equals(CMSObjectIdentifiers.id_envelopedData.getId())) {
            throw new IllegalArgumentException(
                    "The input data is not contentPersonInfo (envelopedData).");
        }

        EnvelopedData ed = EnvelopedData.getInstance(sf.getEncoded());
        // The decrypted bytes are parsed directly as SignedData, so the plaintext must be a
        // SignedData encoding.
        SignedData sd = SignedData.getInstance(ed.decrypt(cert, spriKey));

        return sd;
	}

	public EnvelopeDecryptor(byte[] encoded) throws IOException {
		this(com.soltato.jcaos.asn1.message.EnvelopedResponseStructure.getInstance(
						new ASN1InputStream(encoded).readObject()));
	}

	/**
	 * Accepts a byte[], an existing decryptor (returned unchanged), or the ASN.1 structure; null
	 * or any other type raises IllegalArgumentException.
	 */
	public static EnvelopeDecryptor fromObject(Object object) throws IOException {
		EnvelopeDecryptor decryptor;
		if (object instanceof byte[]) {
			decryptor = fromBytes((byte[])object);
		} else if (object instanceof EnvelopeDecryptor) {
			decryptor = (EnvelopeDecryptor)object;
		} else if (object instanceof com.soltato.jcaos.asn1.message.EnvelopedResponseStructure) {
			decryptor = new EnvelopeDecryptor((com.soltato.jcaos.asn1.message.EnvelopedResponseStructure)object);
		} else {
			throw new IllegalArgumentException("unknown object.");
		}

		return decryptor;
	}

	public static EnvelopeDecryptor fromBytes(byte[] encoded) throws IOException {
		EnvelopeDecryptor decryptor = new EnvelopeDecryptor(encoded);
		return decryptor;
	}

	public byte[] getEncodedBytes() {
		return this.encoded.getDEREncoded();
	}

    public byte[] getContentBytes() {
        // Returns the nonce octets of the response, not the enveloped content.
        return encoded.getNonce().getOctets();
    }

    public ResponseWrapper getResponse() throws IOException {
        return ResponseWrapper.fromObject(encoded.getResponse());
    }

    public StackFrame getSignedEnvelope() throws IOException {
        // Absent enveloped content yields null instead of a frame.
        if (encoded.getEnvelopedContent() == null)
            return null;

        return StackFrame.getInstance(encoded.getEnvelopedContent());
    }
}
