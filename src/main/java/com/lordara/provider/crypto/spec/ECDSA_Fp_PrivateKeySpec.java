package com.lordara.provider.crypto.spec;

import java.math.BigInteger;

/**
 * F 위의 strong non-supersingular elliptic curve parameter와 private key(S)를
 * 이용하여 EC의 private Key를 표현하는 클래스
 *
 * @see com.lordara.provider.crypto.spec.ECDSA_Fp_ParameterSpec
 */
public class ECDSA_Fp_PrivateKeySpec extends ECDSAKeySpec
{
	public BigInteger prime;
	public BigInteger privateValue;
	/**
    * @param privateValue private key
    * @param prime prime number
    * @param a EC parameter a
    * @param b EC parameter b
    * @param gx Base point G의 x coordinate
    * @param gy Base point G의 y coordinate
    * @param n 타원곡선의 order
	 */
	public ECDSA_Fp_PrivateKeySpec(BigInteger privateValue, BigInteger prime, 
                        BigInteger a, BigInteger b, 
             BigInteger gx, BigInteger gy, BigInteger n) {
    this(privateValue, prime, 1, a, b,  null, gx, gy, n, null);
	}
  
  /**
   * @param privateValue private key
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
  public ECDSA_Fp_PrivateKeySpec(BigInteger privateValue, BigInteger prime,
                  int version, 
        BigInteger curveA, BigInteger curveB, 
        BigInteger seed, BigInteger gx, BigInteger gy, 
        BigInteger order, BigInteger cofactor)
  {
    super(version, curveA, curveB, seed, gx, gy, order, cofactor);
    this.privateValue = privateValue;
    this.prime = prime;
  }

	/**
     * @return Private key
	 */
	public BigInteger getD() {
		return this.privateValue;
	}

	/**
     * @return F의 크기 p
	 */
  public BigInteger getPrime() {
    return this.prime;
  }
}
