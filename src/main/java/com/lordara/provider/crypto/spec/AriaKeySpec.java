package com.lordara.provider.crypto.spec;

import com.lordara.cryptox.Zeroizable;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;
import java.util.Arrays;

/**
 * ARIA 를 위한 Raw Key Bytes를 담는 KeySpec 이다.
 */
public class AriaKeySpec implements Zeroizable, KeySpec {
  public static final int ARIA128_KEY_LEN 	= 16;
  public static final int ARIA192_KEY_LEN 	= 24;
  public static final int ARIA256_KEY_LEN 	= 32;

  public byte[]          key;

  /**
   * 파라미터로 명시한 길이의 ARIA key 를 생성한다.
   *
   * @param key ARIA key
   * @exception java.security.InvalidKeyException ARIA key 가 아닌 경우
   */
  public AriaKeySpec(byte[] key) throws InvalidKeyException {
    super();
    if (key.length == ARIA128_KEY_LEN || 
        key.length == ARIA192_KEY_LEN ||
        key.length == ARIA256_KEY_LEN) {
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
    char[] masks = { 102, 68, 45, 54, 6 };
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
