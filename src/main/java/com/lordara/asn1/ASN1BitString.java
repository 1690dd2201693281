package com.lordara.asn1;

import java.io.Serializable;

public class ASN1BitString implements Serializable
{
  public byte[] data = null;
  public int unusedBits = 0;
  public static final byte[] bitMasks = {(byte)0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
  public static final byte[] trailingBitMasks = {(byte)0xff, (byte)0xfe, (byte)0xfc, (byte)0xf8, (byte)0xf0, (byte)0xe0, (byte)0xc0, (byte)0x80};

/**
 *  Constructs a new ASN1BitString object. The byte representation of this object is not set.
 */
  public ASN1BitString()
  {
    super();
  }

/**
 *  Constructs a new ASN1BitString object. 
 *  @param value The boolean array representation of a bit string object of this object.
 */
  public ASN1BitString(boolean[] value)
  {
    super();
    setFromBooleanArray(value);
  }

/**
 *  Constructs a new ASN1BitString object. 
 *  @param value The boolean array representation of a bit string object of this object.  
 *  @param truncate The flag if true, then trailing false bits of value are dropped.
 */
  public ASN1BitString(boolean[] value, boolean truncate)
  {
    super();
    setFromBooleanArray(value,truncate);
  }

/**
 *  Constructs a new ASN1BitString object. 
 *  @param unusedBits number of unused bits 
 *  @param value The byte array representation of a bit string object of this object.  
 */
  public ASN1BitString(int unusedBits, byte[] value)
  {
    super();
    this.unusedBits = unusedBits;
    this.data = value.clone();
  }

/**
 *  Exports the bit string in boolean[] format. 
 *  @return bit string in boolean[] format.
 */
  public boolean[] getAsBooleanArray()
  {
    if (data == null) {
      return null;
    }
    boolean[] returnVal = new boolean[data.length*8 - unusedBits];
    for (int m=0, index=0; m < returnVal.length; m++, index=m/8) {
      returnVal[m] = (byte)(data[index] & bitMasks[m%8]) != 0;
    }
    return returnVal;
  }

/**
 *  Exports the bit string in byte[] format. 
 *  @return bit string in byte[] format.
 */
  public byte[] getAsByteArray()
  {
    if (data != null && unusedBits >0) {
      data[data.length-1] &= trailingBitMasks[unusedBits];
    }
    return data;
  }

/**
 *  Returns the number of unused bits. 
 */
  public int getUnusedBits()
  {
    return unusedBits;
  }

/**
 *  Sets the input byte array to the bit string.
 *  @param value input byte array
 */
  public void setByteArray(byte[] value)
  {
    this.data = value;
  }

/**
 *  Sets the number of unused bits.
 *  @param unusedBits number of unused bits
 */
  public void setUnusedBits(int unusedBits)
  {
    this.unusedBits = unusedBits;
  }

/**
 *  Sets the input boolean array to the bit string.
 *  @param value input boolean array
 */
  public void setFromBooleanArray(boolean[] value)
  {
    setFromBooleanArray(value, false);
  }

/**
 *  Sets the input boolean array to the bit string, and truncates according to truncate.
 *  @param value input boolean array
 *  @param truncate flag for truncation
 */
  public void setFromBooleanArray(boolean[] value, boolean truncate)
  {
    int m;

    m = value.length;
    if (truncate)
      while ((m > 0) && (!value[m-1]))
        m--;
    int bitLength = m;
    int byteLength = m / 8;

    if (m % 8 == 0)
      unusedBits = 0;
    else
      unusedBits = 8 - m % 8;
    if (unusedBits > 0)
      byteLength++;
    byte[] bytes = new byte[byteLength];
    if (byteLength > 0)
      bytes[byteLength-1] = 0;
    int index, rest;
    for (m=0, index=0, rest=0; m < bitLength; m++, index=m/8, rest=m%8) {
      if (value[m])
        bytes[index] |= bitMasks[rest];
      else
        bytes[index] &= ~bitMasks[rest];
    }
    data = bytes;
  }
}
