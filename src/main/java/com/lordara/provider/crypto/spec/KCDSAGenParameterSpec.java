package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

public class KCDSAGenParameterSpec implements AlgorithmParameterSpec {
  public int    primeSize = 2048; // the size in bits of the prime modulus
  public int    subgroupSize = 256; // the size in bits of the subgroup order
  public String hashAlg;

  public static final String messages[];  

  /**
   * Creates a new parameter object.
   * 
   * @param primeSize The size (in bits) of the prime modulus.
   * @param subgroupSize The size (in bits) of the subgroup order
   */
  public KCDSAGenParameterSpec(int primeSize, int subgroupSize) {
    hashAlg = messages[3];
    if (primeSize < 1024 || primeSize > 2048 || subgroupSize < 160 || subgroupSize > 256)
      throw new IllegalArgumentException(messages[2]);
    this.primeSize = primeSize;
    this.subgroupSize = subgroupSize;
    if ((primeSize - 1024) % 256 != 0)
      throw new IllegalArgumentException(messages[0]);
    if ((subgroupSize - 160) % 32 != 0)
      throw new IllegalArgumentException(messages[1]);
  }
  
  public KCDSAGenParameterSpec(int primeSize, int subgroupSize, String hashAlg) {
    this.hashAlg = messages[3];
    if (primeSize < 1024 || primeSize > 2048
     || subgroupSize < 160 || subgroupSize > 256)
     throw new IllegalArgumentException(messages[2]);
    this.primeSize = primeSize;
    this.subgroupSize = subgroupSize;
    if ((primeSize - 1024)%256 != 0)
      throw new IllegalArgumentException(messages[0]);
    if ((subgroupSize - 160)%32 != 0)
      throw new IllegalArgumentException(messages[1]);
    this.hashAlg = hashAlg;
  }

  /**
   * Returns the name of the hash algorithm.
   * 
   * @return the hash algorithm name
   */
  public String getHashAlg() {
    return hashAlg; 
  }
  
  /**
   * Returns the size (in bits) of the prime modulus (P).
   * 
   * @return the size (in bits) of the prime modulus
   */
  public int getPsize() {
    return primeSize;
  }

  /**
   * Returns the size (in bits) of the subgroup (Q).
   * 
   * @return the size (in bits) of the subgroup
   */
  public int getQsize() {
    return subgroupSize;
  }
  
  // each character is XOR-ed with a key chosen by its position modulo 5
  static {
    String frag[] = new String[4];

    char[] cc = "".toCharArray();
    {
      int i = 0;
      int limit = cc.length;

      if (limit <= 1 || limit > i) {
      do {
        switch (i%5) {
        case 0:
          cc[i] = (char) (cc[i] ^ 0x2d);
          break;
        case 1:
          cc[i] = (char) (cc[i] ^ 0x6e);
          break;
        case 2:
          cc[i] = (char) (cc[i] ^ 0x24);
          break;
        case 3:
          cc[i] = (char) (cc[i] ^ 0x0a);
          break;
        default:
          cc[i] = (char) (cc[i] ^ 0x15);
          break;
        }
      } while (limit > ++i);
      }
    }
    frag[0] = new String(cc).intern();

    cc = "".toCharArray();

    {
      int i = 0;
      int limit = cc.length;

      if (limit <= 1 || limit > i) {
        do {
          switch (i%5) {
          case 0:
            cc[i] = (char) (cc[i] ^ 0x2d);
            break;
          case 1:
            cc[i] = (char) (cc[i] ^ 0x6e);
            break;
          case 2:
            cc[i] = (char) (cc[i] ^ 0x24);
            break;
          case 3:
            cc[i] = (char) (cc[i] ^ 0x0a);
            break;
          default:
            cc[i] = (char) (cc[i] ^ 0x15);
            break;
          }
        } while (limit > ++i);
      }
    }
    frag[1] = new String(cc).intern();

    cc = "".toCharArray();
    {
      int i = 0;
      int limit = cc.length;

      if (limit <= 1 || limit > i) {
      do {
        switch (i%5) {
        case 0:
          cc[i] = (char) (cc[i] ^ 0x2d);
          break;
        case 1:
          cc[i] = (char) (cc[i] ^ 0x6e);
          break;
        case 2:
          cc[i] = (char) (cc[i] ^ 0x24);
          break;
        case 3:
          cc[i] = (char) (cc[i] ^ 0x0a);
          break;
        default:
          cc[i] = (char) (cc[i] ^ 0x15);
          break;
        }
      } while (limit > ++i);
      }
    }
    frag[2] = new String(cc).intern();

    cc = "".toCharArray();
    {
      int i = 0;
      int limit = cc.length;

      if (limit <= 1 || limit > i) {
      do {
        switch (i%5) {
        case 0:
          cc[i] = (char) (cc[i] ^ 0x2d);
          break;
        case 1:
          cc[i] = (char) (cc[i] ^ 0x6e);
          break;
        case 2:
          cc[i] = (char) (cc[i] ^ 0x24);
          break;
        case 3:
          cc[i] = (char) (cc[i] ^ 0x0a);
          break;
        default:
          cc[i] = (char) (cc[i] ^ 0x15);
          break;
        }
      } while (limit > ++i);
      }
    }
    frag[3] = new String(cc).intern();

    messages = frag;
  }
}
