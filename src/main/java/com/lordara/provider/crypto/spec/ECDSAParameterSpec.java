package com.lordara.provider.crypto.spec;

import com.lordara.provider.crypto.interfaces.ECDSAParams;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/**
 * ECDSA 알고리즘을 위해 필요한 도메인 파라미터를 표현하는 클래스
 */
public class ECDSAParameterSpec implements AlgorithmParameterSpec, ECDSAParams {

  /**
   * true 이면 KCDSAParameterSpec 는 hash 이름이 주어져도 기본 hash 이름을 사용한다.
   */
  public static boolean useDefaultHash;
  public static boolean shortCircuit;

  public BigInteger	a;
  public BigInteger	b;
  public BigInteger	gx;
  public BigInteger	gy;
  public BigInteger	order;
  public BigInteger	cofactor;
  public BigInteger  seed;
  
  public int  version;

	/**
   * @param version version specifier
	 * @param curveA EC parameter a
	 * @param curveB EC parameter b
	 * @param gx gx the X-coordinate of base-point
	 * @param gy the Y-coordinate of base-point
	 * @param order the order of base-point
	 * @param cofactor cofactor of base-point
	 * @param seed One-Way HAS seed of base-point
   */
  public ECDSAParameterSpec(int version, BigInteger curveA, BigInteger curveB, 
      BigInteger seed, BigInteger gx, BigInteger gy, 
      BigInteger order, BigInteger cofactor) {
    this.version  = version;
    this.a        = curveA;
    this.b        = curveB;
    this.seed     = seed;
    this.gx       = gx;
    this.gy       = gy;
    this.order    = order;
    this.cofactor = cofactor;
  }
  
  /**
   * @param curveA EC parameter a
   * @param curveB EC parameter b
   * @param gx the X-coordinate of base-point
   * @param gy the Y-coordinate of base-point
   * @param order the order of base-point
   */
  public ECDSAParameterSpec(
      BigInteger curveA, 
      BigInteger curveB, 
      BigInteger gx, 
      BigInteger gy, 
      BigInteger order) {
    this(1, curveA, curveB, null, gx, gy, order, null);
  }
  
  /**
   * @return EC parameter a
   */
  public BigInteger getA() {
    return this.a;
  }

  /**
   * @return EC parameter b
   */
  public BigInteger getB() {
    return this.b;
  }

  /**
   * @return cofactor of base-point
   */
  public BigInteger getCofactor() {
    return this.cofactor;
  }
  
  /**
   * @return the X-coordinate of base-point
   */
  public BigInteger getGx() {
    return this.gx;
  }
  
  /**
   * @return the Y-coordinate of base-point
   */
  public BigInteger getGy() {
    return this.gy;
  }

  /**
   * @return the order of base-point
   */
  public BigInteger getOrder() {
    return this.order;
  }
  
  /**
   * @return OneWay HASH seed of base-point
   */
  public BigInteger	getSeed() {
    return this.seed;
  }
 
  public int getVersion() {
    return this.version;
  }
}
