package com.lordara.provider.crypto.spec;

import com.lordara.cryptox.Zeroizable;

import java.math.BigInteger;
import java.security.spec.KeySpec;

/**
 * KCDSA의 public key를 표현하는 클래스.
 */

public class KCDSAPublicKeySpec implements Zeroizable, KeySpec {
  public BigInteger publicValue;
  public BigInteger prime;
  public BigInteger subgroupOrder;
  public BigInteger generator;

	/**
	 * Public key(<code>y</code>)와 parameter 를 명시하여 KCDSA public key 를 생성한다.
	 * 
   * @param y 부호 없는(unsigned) pK
   * @param p P
   * @param q Q
   * @param g G
	 */
  public KCDSAPublicKeySpec(BigInteger y, 
        BigInteger p, BigInteger q, BigInteger g) {
    this.publicValue = y;
    this.prime = p;
    this.subgroupOrder = q;
    this.generator = g;
	}
  
  /**
   * 이 KCDSA key의 G를 리턴한다.
   *
   * @return G 값
   **/
  public BigInteger getG() {
    return this.generator;
  }

	/**
	 * 이 KCDSA key의 P를 리턴한다.
	 * 
	 * @return P 값
	 */
  public BigInteger getP() {
    return this.prime;
  }

  /**
   * 이 KCDSA key의 Q를 리턴한다.
   * 
   * @return Q 값
   */
  public BigInteger getQ() {
    return this.subgroupOrder;
  }
  
	/**
	 * 이 KCDSA key의 Public key를 리턴한다.
	 * 
	 * @return Public key 값
	 */
	public BigInteger	getY() {
		return this.publicValue;
	}

  public void zeroize() {
    this.publicValue = BigInteger.ZERO;
  }
}
