/*
 * Collects a nonce, a label and a CMS ContentInfo through setters, then assembles them into an
 * envelope structure wrapped as EnvelopeWrapper. The setters may be called in any order before
 * build. Unset fields go in as a null nonce, an empty label or null content.
 */
package com.soltato.jcaos.wrapper;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.cms.StackFrame;

import java.io.IOException;

public class EnvelopeBuilder {

    /**
     * ASN.1 : 서명데이터(ContentInfo)
     */
    com.soltato.jcaos.asn1.cms.ContentInfo signedData;

    /**
     * ASN.1 : 부가정보
     */
    String label = "";

    /**
     * ASN.1 : nonce(optional)
     */
    byte[] nonce = null;

	public EnvelopeWrapper build() throws IOException {
        // The structure takes its arguments in the order nonce, label, content, and the result is
        // wrapped through EnvelopeWrapper.fromObject.
        return EnvelopeWrapper.fromObject(new com.soltato.jcaos.asn1.message.EnvelopeStructure(nonce, label, signedData));
	}

    public void setEnvelope(StackFrame sf) throws IOException {
    	// Converts the frame to a ContentInfo by decoding its encoded bytes; malformed bytes raise
    	// IOException.
    	this.signedData = com.soltato.jcaos.asn1.cms.ContentInfo.getInstance(
    			new ASN1InputStream(sf.getEncoded()).readObject());
    }

    /**
     * 부가정보를 설정
     *
     * @param label 부가정보
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setNonce(byte[] nonce) {
    	this.nonce = nonce;
    }
}
