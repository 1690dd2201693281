package com.lordara.provider.crypto.spec;

import java.math.BigInteger;

/**
 * F 위의 strong non-supersingular elliptic curve parameter와 public key(Q)를 이용하여
 * EC의 public Key를 표현하는 클래스
 *
 * @see com.lordara.provider.crypto.spec.ECDSA_Fp_ParameterSpec
 */
public class ECDSA_Fp_PublicKeySpec extends ECDSAKeySpec
{
    public BigInteger prime;
    public BigInteger pointX;
    public BigInteger pointY;
    
	/**
     * @param pointX Public Key Q의 X-Coordinate
     * @param pointY Public Key Q의 Y-Coordinate
     * @param prime F의 크기 p
     * @param a Elliptic Curve의 파라미터 a
     * @param b Elliptic Curve의 파라미터 b
     * @param gx Base point G의 x coordinate
     * @param gy Base point G의 y coordinate
     * @param n 타원곡선의 order
	 */
	public ECDSA_Fp_PublicKeySpec
  (BigInteger pointX, BigInteger pointY, BigInteger prime, 
   BigInteger a, BigInteger b, 
   BigInteger gx, BigInteger gy, BigInteger n) {
    this(pointX, pointY, prime, 1, a, b, null, gx, gy, n, null);
	}
  
  /**
   * @param pointX public key의 X coordinate
   * @param pointY public key의 Y coordinate
   * @param prime F의 크기 p
   * @param version version 
   * @param curveA EC parameter a
   * @param curveB EC parameter b
   * @param gx gx the X-coordinate of base-point
   * @param gy the Y-coordinate of base-point
   * @param order the order of base-point
   * @param cofactor cofactor of base-point
   * @param seed One-Way HAS seed of base-point
   */
  public ECDSA_Fp_PublicKeySpec
  (BigInteger pointX, BigInteger pointY, BigInteger prime, int version, 
        BigInteger curveA, BigInteger curveB, 
        BigInteger seed, BigInteger gx, BigInteger gy, 
        BigInteger order, BigInteger cofactor)
  {
    super(version, curveA, curveB, seed, gx, gy, order, cofactor);
    this.pointX = pointX;
    this.pointY = pointY;
    this.prime = prime;
  }

	/**
     * @return F의 크기 p
	 */
  public BigInteger getPrime() {
		return this.prime;
	}

	/**
     * @return X coordinate of public key Q
	 */
	public BigInteger getX() {
    return this.pointX;
	}

	/**
   * @return Y coordinate of public key Q
	 */
	public BigInteger	getY() {
		return this.pointY;
	}

}
