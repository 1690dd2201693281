/*
 * Wraps a parsed response structure. It turns the status bit string into a ResponseStatus and the
 * free-text element into a String array. fromObject and fromBytes both decode DER bytes with
 * ASN1InputStream and ResponseStructure.getInstance, while the constructor takes an already parsed
 * structure. EnvelopeDecryptor.getResponse reaches this class through fromObject.
 */
package com.soltato.jcaos.wrapper;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.text.PKIFreeText;

import java.io.IOException;

public class ResponseWrapper {
    /**
     * ASN.1 : 응답 메시지
     */
    com.soltato.jcaos.asn1.message.ResponseStructure encoded;

    /**
     * 주어진 객체로 ResponseWrapper 객체를 생성
     *
     * @param object ResponseWrapper, ASN.1 응답 객체 또는 인코딩된 응답 데이터
     * @throws IOException DER인코딩 오류시
     */
	public static ResponseWrapper fromObject(Object object) throws IOException {
		// Checks the wrapper and structure types before byte[]; null or any other type raises
		// IllegalArgumentException.
		ResponseWrapper wrapper;
		if (object instanceof ResponseWrapper) {
			wrapper = (ResponseWrapper)object;
		} else if (object instanceof com.soltato.jcaos.asn1.message.ResponseStructure) {
			wrapper = new ResponseWrapper((com.soltato.jcaos.asn1.message.ResponseStructure)object);
		} else if (object instanceof byte[]) {
			wrapper = new ResponseWrapper(com.soltato.jcaos.asn1.message.ResponseStructure.getInstance(
					new ASN1InputStream((byte[])object).readObject()));
		} else {
			throw new IllegalArgumentException("unknown object.");
		}

		return wrapper;
	}

	/**
	 * Decodes the same way as the byte[] branch of fromObject, without the type dispatch.
	 */
	public static ResponseWrapper fromBytes(byte[] encoded) throws IOException {
		ResponseWrapper wrapper;

		wrapper = new ResponseWrapper(
				com.soltato.jcaos.asn1.message.ResponseStructure.getInstance(
					new ASN1InputStream(encoded).readObject()));

		return wrapper;

	}

	public byte[] getEncodedBytes() {
		return this.encoded.getDEREncoded();
	}

	/**
     * ASN.1 응답 객체로 ResponseWrapper 객체를 생성
     *
     * @param encoded DER인코딩된 응답메시지 ASN.1 객체
     */
    public ResponseWrapper(com.soltato.jcaos.asn1.message.ResponseStructure encoded) {
        this.encoded = encoded;
    }

    public ResponseStatus getStatus() {
    	// The raw status bytes go to ResponseStatus, whose testBit returns false for octets past
    	// the array end, so a short status reads as having those flags unset.
    	return ResponseStatus.fromBytes(encoded.getStatus().getBytes());
    }

    public String[] getMessages() {
        // The free text comes from the element that the structure exposes as getIssuerSerial.
        PKIFreeText freeText =  encoded.getIssuerSerial();
        if (freeText == null) {
            // null means no free-text element, which is distinct from an empty array for a free
            // text with zero entries.
            return null;
        }

        // Entries are copied in order; for example, a free text of two strings gives a two-element
        // array with the first string at index 0.
        String ret[] = new String[freeText.size()];
        int i = 0;
        while(i < freeText.size()) {
            ret[i] = freeText.getStringAt(i).getString();

            i++;
        }

        return ret;
    }


}
