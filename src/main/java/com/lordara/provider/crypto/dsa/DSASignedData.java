package com.lordara.provider.crypto.dsa;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.useful.ASN1Object;

import java.math.BigInteger;

/**
 * DSASignedData is represented by two BigIntegers which are DSA
 * signatures.
 * <p><pre>
 * DSA-Sig-Value ::= SEQUENCE {
 *   r  INTEGER,
 *   s  INTEGER }
 * </pre><p>
 */
public class DSASignedData extends ASN1Object {

  /**
   * r Value of the DSA signatures.
   */
  public BigInteger r = null;

  /**
   * s Value of the DSA signatures.
   */
  public BigInteger s = null;

  public static int tagCounter;

  /**
   * Constructor.
   */
  public DSASignedData() {
  } // end of DSASignedData()

  /**
   * Constructor.
   *
   * @param r DSA-Sig-Value.r Value
   * @param s DSA-Sig-Value.s Value
   */
  public DSASignedData(BigInteger r, BigInteger s) {
    setR(r);
    setS(s);
    this.modified = true;
  } // end of DSASignedData(BigInteger, BigInteger)

  /**
   * Constructor.
   *
   * @param data DER encoded bytes
   */
  public DSASignedData(byte[] data) throws ASN1Exception {
    decode(new DERDecoder(data));
    // Keeps the original encoding.
    this.encoded = data.clone();
    this.modified = false;
  } // end of DSASignedData(byte[])

  /**
   * Decodes r and s values of the DSA signatures.
   *
   * @param decoder ASN1Decoder
   */
  public void decode(ASN1Decoder decoder) throws
          ASN1Exception {
    int tag = decoder.decodeSequence();
    r = decoder.decodeInteger();
    s = decoder.decodeInteger();
    decoder.endOf(tag);
  } // end of decode(ASN1Decoder)

  /**
   * Encodes this instance to the bytes array format.
   *
   * @param encoder DEREncoder
   */
  public void encode(ASN1Encoder encoder) throws
          ASN1Exception {
    int tag = encoder.encodeSequence();
    encoder.encodeInteger(r);
    encoder.encodeInteger(s);
    encoder.endOf(tag);
  } // end of encode(ASN1Encoder)

  /**
   * Gets r value of this DSASignedData.
   */
  public BigInteger getR() {
    return r;
  } // end of getR()

  /**
   * Gets s value of this DSASignedData.
   */
  public BigInteger getS() {
    return s;
  } // end of getS()

  /**
   * Sets r value of this DSASignedData
   *
   * @param r a r Value
   */
  public void setR(BigInteger r) {
    this.r = r;
  } // end of setR(BigInteger)

  /**
   * Sets s value of this DSASignedData
   *
   * @param s a s value
   */
  public void setS(BigInteger s) {
    this.s = s;
  } // end of setS(BigInteger)
} // end of class DSASignedData
