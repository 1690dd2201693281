/*
 * Holds a PKCS#5 PBE salt and iteration count, either given directly or parsed from a DER SEQUENCE
 * holding an OCTET STRING then an INTEGER. The superclass is built with null and 0, and this class
 * keeps its own salt and iterationCount fields, which its getters read. decode and encode must
 * handle the two elements in the same order, so that getEncoded output can be parsed back by the
 * byte-array constructor.
 */
package com.lordara.provider.crypto.spec;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.cryptox.spec.PBEParameterSpec;

import java.security.InvalidParameterException;

/** 
 * PKCS#5 PBE parameter 를 위한 AlgorithmParamterSpec 이다.
 */
public class EnhancedPBEParameterSpec extends PBEParameterSpec implements ASN1Type { 
  public byte[] salt;
  public int iterationCount;

  public EnhancedPBEParameterSpec(byte[] encoded) throws InvalidParameterException {
    super(null, 0);
    // Any ASN1Exception raised while decoding becomes an InvalidParameterException, so a malformed
    // encoding fails construction.
    try {
      ASN1Decoder dec = new DERDecoder(encoded);
      decode(dec);
    } catch (ASN1Exception e) {
      throw new InvalidParameterException(invalidParameterMessage);
    }
  }
  
  public EnhancedPBEParameterSpec(byte[] salt, int iterationCount) {
    super(null, 0);
    // The clone keeps later changes to the caller's array out of this spec.
    this.salt = salt.clone();
    this.iterationCount = iterationCount;
  }
  
  public int getIterationCount() {
    return this.iterationCount;
  }
  
  public byte[] getSalt() {
    // A copy is returned, so callers cannot alter the stored salt.
    return salt.clone();
  }
  
  public void decode(ASN1Decoder dec) throws ASN1Exception {
    int seq = dec.decodeSequence();
    salt = dec.decodeOctetString();
    iterationCount = dec.decodeIntegerAsInt(); 
    dec.endOf(seq);
  }
  
  public void encode(ASN1Encoder enc) throws ASN1Exception {
    int seq = enc.encodeSequence();
    enc.encodeOctetString(salt);
    enc.encodeInteger(iterationCount);
    enc.endOf(seq);
  }
  
  public byte[] getEncoded() {
    // Returns null if encoding fails, because the catch below ignores the exception.
    byte[] ret = null;
    try {
      DEREncoder enc = new DEREncoder();
      encode(enc);
      ret = enc.toByteArray();
    } catch (ASN1Exception e) {
    }
    return ret;
  }
  
  /**
   * Used as the exception message when the byte-array constructor cannot decode its input.
   */
  public static final String invalidParameterMessage;
  
  static {
    // each character is XOR-ed with a key chosen by its position modulo 5
    char[] masks = { 53, 52, 25, 106, 120 };
    char[] cc = "".toCharArray();
    int cntxt = 0;    
    int limit = cc.length;    
    if (limit <= 1 || limit > cntxt) {
      do {
        cc[cntxt] ^= masks[cntxt % 5];
      } while (++cntxt < limit);
    }
    
    invalidParameterMessage = new String(cc).intern();
  }
}
