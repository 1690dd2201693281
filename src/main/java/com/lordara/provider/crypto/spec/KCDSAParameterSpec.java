package com.lordara.provider.crypto.spec;

import com.lordara.provider.crypto.interfaces.KCDSAParams;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/**
 * KCDSA Parameter 
 */

public class KCDSAParameterSpec implements AlgorithmParameterSpec, KCDSAParams, Serializable {
  
  public BigInteger prime;
  public BigInteger subgroupOrder;
  public BigInteger generator;
  
  public int count;
  public byte[] seed;
  public String hashName = null;
  public BigInteger cofactor;

  /**
   * Default Hash 이름
   */
  public static final String defaultHashName;

  static {
    // each character is XOR-ed with a key chosen by its position modulo 5
    char[] masks = { 89, 46, 21, 108, 20 };
    char[] cc = "".toCharArray();
    int cntxt = 0;
    int limit = cc.length;
    if (limit <= 1 || limit > cntxt) {
      do {
        cc[cntxt] ^= masks[cntxt % 5];
      } while (++cntxt < limit);
    }
    
    defaultHashName = new String(cc).intern();
  }
  
  /**
   * KCDSAParameterSpec형 객체를 리턴한다
   * 
   * @param p p
   * @param q q
   * @param g g
   */
  public KCDSAParameterSpec(BigInteger p, BigInteger q, BigInteger g) {
    this.prime = p;
    this.subgroupOrder = q;
    this.generator = g;
  }

  /**
   * KCDSAParameterSpec형 객체를 리턴한다
   * 
   * @param p p
   * @param q q
   * @param g g
   * @param j j
   * @param seed seed
   * @param counter counter
   */
  public KCDSAParameterSpec(BigInteger p, BigInteger q, BigInteger g, 
      BigInteger j, byte[] seed, int counter) {
    this.prime = p;
    this.subgroupOrder = q;
    this.generator = g;
    this.cofactor = j;
    this.seed = seed;
    this.count = counter;
    this.hashName = defaultHashName;
  }

  /**
   * KCDSAParameterSpec형 객체를 리턴한다
   * 
   * @param p p
   * @param q q
   * @param g g
   * @param j j
   * @param seed seed
   * @param counter counter
   * @param hashName hashName
   */
  public KCDSAParameterSpec
    (BigInteger p, BigInteger q, BigInteger g, BigInteger j, byte[] seed, int counter, String hashName) {
    this.prime = p;
    this.subgroupOrder = q;
    this.generator = g;
    this.cofactor = j;
    this.seed = seed;
    this.count = counter;
    if (hashName != null) {
      this.hashName = hashName;
      if (!ECDSAParameterSpec.useDefaultHash) {
        return;
      }
    }
    this.hashName = defaultHashName;
  }

  /**
   * P를 얻는다.
   */
  public BigInteger getP() {
    return this.prime;
  }

  /**
   * Q를 얻는다.
   */
  public BigInteger getQ() {
    return this.subgroupOrder;
  }

  /**
   * G를 얻는다.
   */
  public BigInteger getG() {
    return this.generator;
  }

  /**
   * J를 얻는다.
   * 
   * @see com.lordara.provider.crypto.interfaces.KCDSAParams#getJ()
   */
  public BigInteger getJ() {
    return this.cofactor;
  }

  /**
   * seed를 얻는다.
   */
  public byte[] getSeed() {
    return this.seed;
  }

  public int getCount() {
    return this.count;
  }

  /**
   * hash 이름을 얻는다. p, q, g 만으로 생성한 경우에는 null 이다.
   */
  public String getHashName() {
    return this.hashName;
  }
}
