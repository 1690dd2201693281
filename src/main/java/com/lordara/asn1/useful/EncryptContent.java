/*
 * Pairs a VID with a random BIT STRING in a DER SEQUENCE, with vid first and random second in both
 * encode and decode. EVID builds one of these and encrypts its getEncoded bytes.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1BitString;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;

/**
 <pre>
 EncryptContent ::= SEQUENCE {
 vid VID,
 random BIT STRING
 }
 </pre>
 */
public class EncryptContent implements ASN1Type {
	public static int defaultRandomLength = 20;

	/**
	 * decode fills this existing instance in place.
	 */
	public VID vid = new VID();

	/**
	 * Stays null until setRandom or decode runs. Both getRandom and encode need it set.
	 */
	public ASN1BitString random;

	public EncryptContent() {
	}

	public EncryptContent(VID vid1, byte[] aRandom) {
		setVID(vid1);
		setRandom(aRandom);
	}

	/**
	 * A malformed DER input surfaces as an ASN1Exception thrown from decode.
	 */
	public EncryptContent(byte[] bytes) throws ASN1Exception {
		decode(new DERDecoder(bytes));
	}

	@Override
	public void decode(ASN1Decoder decoder) throws ASN1Exception {
		int length = decoder.decodeSequence();
		vid.decode(decoder);
		random = decoder.decodeBitString();
		decoder.endOf(length);
	}

	@Override
	public void encode(ASN1Encoder encoder) throws ASN1Exception {
		int length = encoder.encodeSequence();
		vid.encode(encoder);
		encoder.encodeBitString(random);
		encoder.endOf(length);
	}

	public byte[] getEncoded() throws ASN1Exception {
		DEREncoder encoder = new DEREncoder();
		encode(encoder);
		return encoder.toByteArray();
	}

	public byte[] getRandom() {
		return random.getAsByteArray();
	}

	public VID getVID() {
		return vid;
	}

	public void set(VID vid1, byte[] random1) {
		setVID(vid1);
		setRandom(random1);
	}

	/**
	 * Each call wraps the bytes in a new ASN1BitString instead of changing the previous one.
	 */
	public void setRandom(byte[] random1) {
		random = new ASN1BitString();
		random.setByteArray(random1);
	}

	public void setVID(VID vid1) {
		vid = vid1;
	}
}
