/*
 * Wraps a signed-envelope structure holding a version, a nonce, a label, a signer certificate and
 * signed data, and reads them back as Java, X.509 and CMS types. fromObject also accepts a
 * StackFrame or a SignedData, in which case the envelope is taken from the content those objects
 * carry. SignedDataBuilder.buildRequest creates instances from a freshly built structure.
 */
package com.soltato.jcaos.wrapper;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.cms.SignedData;
import com.soltato.jcaos.cms.StackFrame;
import com.soltato.jcaos.x509.X509Certificate;

import java.io.IOException;

public class SignedEnvelope {
    com.soltato.jcaos.asn1.message.SignedEnvelopeStructure encoded;

	/**
	 * Accepts a byte[], an existing SignedEnvelope (returned unchanged), the ASN.1 structure, a
	 * StackFrame or a SignedData; null or any other type raises IllegalArgumentException.
	 */
	public static SignedEnvelope fromObject(Object object) throws IOException {
		SignedEnvelope signedData;
		if (object instanceof byte[]) {
			signedData = fromBytes((byte[])object);
		} else if (object instanceof SignedEnvelope) {
			signedData = (SignedEnvelope)object;
		} else if (object instanceof com.soltato.jcaos.asn1.message.SignedEnvelopeStructure) {
			signedData = new SignedEnvelope((com.soltato.jcaos.asn1.message.SignedEnvelopeStructure)object);
		} else if (object instanceof StackFrame) {
			// The frame goes through StackFrame.getInstance, and its content, not the frame
			// itself, becomes the envelope.
			StackFrame sf = StackFrame.getInstance((StackFrame)object);
			signedData = new SignedEnvelope(sf.getContent());
		} else if (object instanceof SignedData) {
			SignedData sd = SignedData.getInstance((SignedData)object);
			// For a SignedData, the signed content is unwrapped and used as the envelope, so the
			// SignedData must carry an envelope as its content.
			signedData = new SignedEnvelope(sd.getContent());
		} else {
			throw new IllegalArgumentException("unknown object.");
		}

		return signedData;
	}

	public SignedEnvelope(com.soltato.jcaos.asn1.message.SignedEnvelopeStructure encoded) {
		this.encoded = encoded;
	}

	public SignedEnvelope(byte[] encoded) throws IOException {
		this(com.soltato.jcaos.asn1.message.SignedEnvelopeStructure.getInstance(
						new ASN1InputStream(encoded).readObject()));
	}

	public static SignedEnvelope fromBytes(byte[] encoded) throws IOException {
		SignedEnvelope signedData = new SignedEnvelope(encoded);
		return signedData;
	}

	public byte[] getEncodedBytes() {
		return this.encoded.getDEREncoded();
	}

	public int getVersion() {
		// Envelopes built by SignedDataBuilder.buildRequest report 1 here.
		return encoded.getVersion().getValue().intValue();
	}

	public byte[] getContentBytes() {
		// Returns the nonce octets rather than the signed payload.
		return encoded.getNonce().getOctets();
	}

	public String getContentType() {
		return encoded.getLabel().getString();
	}

	public X509Certificate getCertificate() throws IOException {
		// Converts the stored ASN.1 certificate into an X509Certificate.
		return X509Certificate.getInstance(encoded.getCertificate());
	}

	public SignedData getSignedData() throws IOException {
		// Parses the stored ContentInfo as SignedData on every call.
		SignedData sd = SignedData.getInstance(encoded.getSignedData());
		return sd;
	}
}
