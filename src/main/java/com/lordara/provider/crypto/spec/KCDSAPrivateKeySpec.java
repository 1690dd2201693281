package com.lordara.provider.crypto.spec;

import com.lordara.cryptox.Zeroizable;

import java.math.BigInteger;
import java.security.spec.KeySpec;

public class KCDSAPrivateKeySpec implements Zeroizable, KeySpec {
  public BigInteger privateValue;
  public BigInteger publicValue;
  public BigInteger prime;
  public BigInteger subgroupOrder;
  public BigInteger generator;

	/**
	 * Private key 와 parameter 를 명시하여 KCDSA private key 를 생성한다.
	 * 
   * @param x private key
   * @param y public key
   * @param prime P
   * @param subgroupOrder Q
   * @param generator G
	 */
  public KCDSAPrivateKeySpec(BigInteger x, BigInteger y,
       BigInteger prime, BigInteger subgroupOrder, BigInteger generator) {
    this.privateValue = x;
    this.publicValue = y;
    this.prime = prime;
    this.subgroupOrder = subgroupOrder;
    this.generator = generator;
	}
  
  /**
   * 이 KCDSA key 의 G 를 리턴한다.
   *
   * @return G 값
   **/
  public BigInteger getG() {
    return this.generator;
  }

	/**
	 * 이 KCDSA key 의 P 를 리턴한다.
	 * 
	 * @return P 값
	 */
  public BigInteger getP() {
    return this.prime;
  }


  /**
   * 이 KCDSA key 의 Q 를 리턴한다.
   * 
   * @return Q 값
   */
  public BigInteger getQ() {
    return this.subgroupOrder;
  }
  
  /**
   * 이 KCDSA key 의 X를 리턴한다.
   *    
   * @return Private key 값
   */
  public BigInteger getX() {
    return this.privateValue;
  }

  /**
   * 이 KCDSA key의 Y를 리턴한다.
   * 
   * @return Public key 값
   */
  public BigInteger getY() {
    return this.publicValue;
  }

  /**
   * @see Zeroizable#zeroize()
   */
  public void zeroize() {
    this.privateValue = this.publicValue = BigInteger.ZERO;
  }
}
