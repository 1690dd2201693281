package com.lordara.provider.crypto.kcdsa;

import java.math.BigInteger;

/**
 * This class embodies signature R and S values used by KCDSA signature algorithm. The R value is
 * kept as an ASN1BitString.
 */
public class KCDSASignedData extends com.lordara.asn1.useful.ASN1Object {

	///////////////////////////////////////////
	// Fields
	///////////////////////////////////////////

	public com.lordara.asn1.ASN1BitString rBits;
	public BigInteger sValue;

	///////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////

	/**
	 * Constructs "KCDSASignedData" object from its DER-encoded byte array.
	 *
	 * @param encoded encoded byte array for KCDSASignedData
	 */
	public KCDSASignedData(byte[] encoded) throws com.lordara.asn1.ASN1Exception {
		super();
		rBits = new com.lordara.asn1.ASN1BitString();
		decode(new com.lordara.asn1.DERDecoder(encoded));
		this.encoded = encoded.clone();
		this.modified = false;
	}

	/**
	 * Constructs "KCDSASignedData" object with the specific byte array and BigInteger
	 *
	 * @param r encoded R value
	 * @param s the S value
	 */
	public KCDSASignedData(byte[] r, BigInteger s) {
		rBits = new com.lordara.asn1.ASN1BitString();
		rBits.setByteArray(r);
		rBits.setUnusedBits(0);
		sValue = s;
	}

	///////////////////////////////////////////
	// Implementation of ASN1Object
	///////////////////////////////////////////
	public void decode(com.lordara.asn1.ASN1Decoder decoder) throws com.lordara.asn1.ASN1Exception {
		int loc = decoder.decodeSequence();
		rBits = decoder.decodeBitString();
		sValue = decoder.decodeInteger();
		decoder.endOf(loc);
	}

	public void encode(com.lordara.asn1.ASN1Encoder encoder) throws com.lordara.asn1.ASN1Exception {
		int loc = encoder.encodeSequence();
		encoder.encodeBitString(rBits);
		encoder.encodeInteger(sValue);
		encoder.endOf(loc);
	}

	///////////////////////////////////////////
	// Accessors
	///////////////////////////////////////////

	/**
	 * Returns encoded R bytes
	 *
	 * @return encoded R bytes
	 */
	public byte[] getR() {
		return rBits.getAsByteArray();
	}

	/**
	 * Returns S value of this KCDSASignedData
	 *
	 * @return S value of this KCDSASignedData
	 */
	public BigInteger getS() {
		return sValue;
	}
}
