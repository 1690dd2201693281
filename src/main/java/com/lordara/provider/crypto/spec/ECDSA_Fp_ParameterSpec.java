package com.lordara.provider.crypto.spec;

import java.math.BigInteger;

/**
 * F 위의 strong non-supersingular elliptic curve parameter를 표현하는 클래스
 */
public class ECDSA_Fp_ParameterSpec extends ECDSAParameterSpec
{
    public BigInteger prime;

    /**
     * @param prime F의 크기 p
     * @param curveA Elliptic Curve의 파라미터 a
     * @param curveB Elliptic Curve의 파라미터 b
     * @param gx Base point G의 x coordinate
     * @param gy Base point G의 y coordinate
     * @param order 타원곡선의 order
     */
    public ECDSA_Fp_ParameterSpec(BigInteger prime, BigInteger curveA,
      BigInteger curveB, BigInteger gx, BigInteger gy, BigInteger order)
    {
      this(prime, 1, curveA, curveB, null, gx, gy, order, null);
    }
  
  /**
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
    public ECDSA_Fp_ParameterSpec(BigInteger prime, int version, 
        BigInteger curveA, BigInteger curveB, 
        BigInteger seed, BigInteger gx, BigInteger gy, 
        BigInteger order, BigInteger cofactor)
    {
      super(version, curveA, curveB, seed, gx, gy, order, cofactor);
      this.prime = prime;
    }

    /**
     * @return F의 크기 p
     */
    public BigInteger getPrime()
    {
        return this.prime;
    }
}
