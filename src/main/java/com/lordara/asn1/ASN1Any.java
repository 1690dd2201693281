package com.lordara.asn1;

import com.lordara.cryptox.util.Hex;

import java.io.Serializable;
import java.util.Arrays;

public class ASN1Any implements Serializable
{
  public byte[] encodedValue = null;
  public static final String errorPrefix;

  static 
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int offset = 0;
    if (length <= 1 || length > offset) {
      do {
        int mod = offset % 5;
        chars[offset] = (char)(chars[offset] ^ (mod == 0 ? 0x2e : (mod == 1 ? 0x25 : (mod == 2 ? 0x60 : (mod == 3 ? 0x0f : 0x50)))));
        offset++;
      } while (length > offset);
    }
    errorPrefix = (new String(chars)).intern();
  }

/**
 * Default constructor, value field becomes null.
 */
  public ASN1Any()
  {
    super();
  }

/**
 * Constructor, just set the value becomes encoded value without parsing.
 * @param bs    byte[] encoded value
 */
  public ASN1Any(byte[] bs)
  {
    this.encodedValue = bs;
  }

/**
 * Returns an ASN1Decoder for this object.
 * @return an ASN1Decoder contains encoded value, or null if no value is set
 */
  public ASN1Decoder getDecoder()
  {
    if (encodedValue != null)
      return new DERDecoder(encodedValue);
    return null;
  }

/**
 * get an ASN.1 string value.
 * @param decoder   decoder contains encoded value,
 *                  tag must be one of the following: 12 (UTF8String), 
 *                                                    18, 19, 20, 22, 26 (String),
 *                                                    30 (BMP String)
 * @throws ASN1Exception   if the tag of next element is not supported.
 * @return a string decoded.
 */
  public static String decodeAsString(ASN1Decoder decoder) throws ASN1Exception
  {
    return decodeAsString(decoder, new int[1]);
  }

/**
 * get an ASN.1 string value.
 * @param decoder   decoder contains encoded value,
 *                  tag must be one of the following: 12 (UTF8String), 
 *                                                    18, 19, 20, 22, 26 (String),
 *                                                    30 (BMP String)
 * @param tagBuffer the int buffer that receive the tag value.
 * @throws ASN1Exception   if the tag of next element is not supported;
 *                         an octet string (tag 4) is consumed and then rejected as well.
 * @return a string decoded.
 */
  public static String decodeAsString(ASN1Decoder decoder, int[] tagBuffer) throws ASN1Exception
  {
    int tag = decoder.peekNextTag();
    String result;
    if (tag == ASN1Tag.OCTETSTRING)
    {
      Hex.prettyDump(decoder.decodeOctetString());
    }
    else if (tag == ASN1Tag.PRINTABLESTRING) {
      result = decoder.decodePrintableString();
      tagBuffer[0] = tag;
      return result;
    }
    else if (tag == ASN1Tag.UTF8STRING) {
      result = decoder.decodeUTF8String();
      tagBuffer[0] = tag;
      return result;
    }
    else if (tag == ASN1Tag.IA5STRING) {
      result = decoder.decodeIA5String();
      tagBuffer[0] = tag;
      return result;
    }
    else if (tag == ASN1Tag.VISIBLESTRING) {
      result = decoder.decodeVisibleString();
      tagBuffer[0] = tag;
      return result;
    }
    else if (tag == ASN1Tag.NUMERICSTRING) {
      result = decoder.decodeNumericString();
      tagBuffer[0] = tag;
      return result;
    }
    else if (tag == ASN1Tag.T61STRING) {
      result = decoder.decodeT61String();
      tagBuffer[0] = tag;
      return result;
    }
    else if (tag == ASN1Tag.BMPSTRING) {
      result = decoder.decodeBMPString();
      tagBuffer[0] = tag;
      return result;
    }
    throw new ASN1Exception(errorPrefix + tag);
  }

/**
 * get an encodedValue of ASN.1 string value.
 * The tag is identified from the string value.
 * @param encoder   encoder that will contain encoded value
 * @param value     the string value to encode
 * @throws ASN1Exception
 */
  public static void encodeAsString(ASN1Encoder encoder, String value) throws ASN1Exception
  {
    encodeAsString(encoder, value, -1);
  }

/**
 * get an encodedValue of ASN.1 string value.
 * @param encoder   encoder that will contain encoded value
 * @param value     the string value to encode
 * @param tag     tag value to encode: 4 (octet string, value given as hex), 12 (UTF8String), 
 *                18, 19, 20, 22, 26 (String), 30 (BMP String);
 *                zero or less identifies the tag from the value, other tags encode nothing
 * @throws ASN1Exception
 */
  public static void encodeAsString(ASN1Encoder encoder, String value, int tag) throws ASN1Exception
  {
    if (tag <= 0) {
      tag = ASN1StringFactory.identifyStringTag(value);  // identify string tag from the argument String.
    }

    if (tag == ASN1Tag.PRINTABLESTRING)
      encoder.encodePrintableString(value); 
    else if (tag == ASN1Tag.UTF8STRING)
      encoder.encodeUTF8String(value); 
    else if (tag == ASN1Tag.IA5STRING)
      encoder.encodeIA5String(value); 
    else if (tag == ASN1Tag.VISIBLESTRING)
      encoder.encodeVisibleString(value); 
    else if (tag == ASN1Tag.NUMERICSTRING)
      encoder.encodeNumericString(value); 
    else if (tag == ASN1Tag.T61STRING)
      encoder.encodeT61String(value); 
    else if (tag == ASN1Tag.BMPSTRING)
      encoder.encodeBMPString(value); 
    else if (tag == ASN1Tag.OCTETSTRING)
      encoder.encodeOctetString(Hex.parseHexaString(value));
  }

/**
 * set an ASN.1 string value in this object.
 * The tag is identified from the string value.
 * If you want encoding with other tag, then please use setString(String, int) method.
 * @param value the string value.
 */
  public void setString(String value) throws ASN1Exception
  {
    setString(value, -1);
  }

/**
 * set an ASN.1 string value in this object.
 * @param value the string value.
 * @param tag the string tag, zero or less to identify it from the value.
 */
  public void setString(String value, int tag) throws ASN1Exception
  {
    DEREncoder encoder = new DEREncoder();
    encodeAsString(encoder, value, tag);
    encodedValue = encoder.toByteArray();
    encoder.finish();
  }

/**
 * set the encoded value of this object.
 */
  public void setValue(byte[] bs)
  {
    encodedValue = bs;
  }

/**
 * set a value in this object.
 * @param type a value of type ASN1Type
 */
  public void setValue(ASN1Type type) throws ASN1Exception
  {
    DEREncoder encoder = new DEREncoder();
    type.encode(encoder);
    encodedValue = encoder.toByteArray();
  }

/**
 * get the contained encoded value decoded as a string.
 * @return the decoded string, or null if no value is set.
 */
  public String getValueAsString() throws ASN1Exception
  {
    ASN1Decoder decoder = getDecoder();
    if (decoder == null)
      return null;
    return decodeAsString(decoder);
  }

/**
 * get the encoded value contained in this object.
 */
  public byte[] getEncoded()
  {
    return encodedValue;
  }

/**
 * get encoded value contained in this object.
 */
  public byte[] getValue()
  {
    return encodedValue;
  }

/**
 * Compares the encoded value with another ASN1Any or a byte array.
 */
  public boolean equals(Object obj)
  {
    if (obj instanceof ASN1Any)
      return Arrays.equals(encodedValue, ((ASN1Any)obj).getValue()); 
    if (obj instanceof byte[])
      return Arrays.equals(encodedValue, (byte[])obj);
    return false;
  }

/**
 * Overwrites the first byte of the encoded value with the given tag,
 * setting the constructed bit for SEQUENCE and SET.
 * @param tag tag value to be fixed.
 */
  public void fixTag(int tag) {
    int local_tag = tag;
    if (local_tag == ASN1Tag.SEQUENCE || local_tag == ASN1Tag.SET)
    {
      local_tag |= ASN1Tag.TAG_CONSTRUCTED;
    }
    encodedValue[0] = (byte)local_tag;
  }
}
