package com.lordara.provider.crypto.spec;

import com.lordara.cryptox.Zeroizable;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;
import java.util.Arrays;

/**
 * LEA 키 바이트를 담는 KeySpec 이다.
 */
public class LeaKeySpec implements Zeroizable, KeySpec {   
  public byte[]          key;

  public static final int LEA128_KEY_LEN   = 16;
  public static final int LEA192_KEY_LEN   = 24;
  public static final int LEA256_KEY_LEN   = 32;

  /**
   * 파라미터로 명시한 길이의 LEA key 를 생성한다.
   * 
   * @param key LEA key
   * @exception java.security.InvalidKeyException LEA key 가 아닌 경우
   */
  public LeaKeySpec(byte[] key) throws InvalidKeyException {
    super();
    if (key.length == LEA128_KEY_LEN ||
        key.length == LEA192_KEY_LEN ||
        key.length == LEA256_KEY_LEN
        ) {
        this.key = new byte[key.length];
        System.arraycopy(key, 0, this.key, 0, key.length);
    } else {
      throw new InvalidKeyException(invalidKeyMessage);
    }
  }

  /**
   * @return Raw key bytes
   */
  public byte[] getKey() {
    return this.key;
  }

  public void zeroize() {
    Arrays.fill(this.key, (byte) 0);
  }


  
  public static final String invalidKeyMessage;
  
  static {
    // each character is XOR-ed with a key chosen by its position modulo 5
    char[] masks = { 19, 62, 124, 2, 54 };
    char[] cc = "".toCharArray();
    int cntxt = 0;
    int limit = cc.length;
    if (limit <= 1 || limit > cntxt) {
      do {
        cc[cntxt] ^= masks[cntxt % 5];
      } while (++cntxt < limit);
    }
    
    invalidKeyMessage = new String(cc).intern();
  }
}
