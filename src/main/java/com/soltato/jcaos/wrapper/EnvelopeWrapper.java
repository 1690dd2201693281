/*
 * Wraps a parsed envelope structure holding a nonce, a label and a ContentInfo, the same three
 * values that EnvelopeBuilder.build supplies. Objects come from fromObject, fromBytes or the
 * constructors. The getters read straight from the single encoded field.
 */
package com.soltato.jcaos.wrapper;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.cms.StackFrame;

import java.io.IOException;

public class EnvelopeWrapper {

    /**
     * ASN.1 : 봉투 메시지
     */
    com.soltato.jcaos.asn1.message.EnvelopeStructure encoded;

	/**
	 * Accepts a byte[], an existing EnvelopeWrapper (returned unchanged), or the ASN.1 structure;
	 * null or any other type raises IllegalArgumentException.
	 */
	public static EnvelopeWrapper fromObject(Object object) throws IOException {
		EnvelopeWrapper envelope;
		if (object instanceof byte[]) {
			envelope = fromBytes((byte[])object);
		} else if (object instanceof EnvelopeWrapper) {
			envelope = (EnvelopeWrapper)object;
		} else if (object instanceof com.soltato.jcaos.asn1.message.EnvelopeStructure) {
			envelope = new EnvelopeWrapper((com.soltato.jcaos.asn1.message.EnvelopeStructure)object);
		} else {
			throw new IllegalArgumentException("unknown object.");
		}

		return envelope;
	}

	public EnvelopeWrapper(com.soltato.jcaos.asn1.message.EnvelopeStructure encoded) {
		this.encoded = encoded;
	}

	public EnvelopeWrapper(byte[] encoded) throws IOException {
		this(com.soltato.jcaos.asn1.message.EnvelopeStructure.getInstance(
				new ASN1InputStream(encoded).readObject()));
	}

	public static EnvelopeWrapper fromBytes(byte[] encoded) throws IOException {
		EnvelopeWrapper envelope = new EnvelopeWrapper(encoded);
		return envelope;
	}

	public byte[] getEncodedBytes() {
		return encoded.getDEREncoded();
	}

    public byte[] getContentBytes() {
        // Returns the nonce octets stored in the envelope.
        return encoded.getNonce().getOctets();
    }

    public String getContentType() {
        // Returns the label string, which this class exposes under the content-type name.
        return encoded.getLabel().getString();
    }

    public StackFrame getSignedEnvelope() throws IOException {
        // Turns the stored ContentInfo into a StackFrame, the form from which content type and
        // encoding are read elsewhere in this package.
        return StackFrame.getInstance(encoded.getContentInfo());
    }
}
