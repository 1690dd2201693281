package com.soltato.jcaos.crypto.spec;

import com.soltato.jcaos.crypto.math.ec.ECCurve;
import com.soltato.jcaos.crypto.math.ec.ECPoint2;

import java.math.BigInteger;

/**
 * Named variant of the EC domain parameters. The name is only stored and returned; equals and
 * hashCode are inherited, so two specs with different names but the same curve and generator
 * compare equal.
 */
public class ECNamedCurveParameterSpec extends ECParameterSpec
{
	private String name;

	/**
	 * Create a ECc domain parameter spec.
	 *
	 * @param name the name of the curve this DomainSpec is describing.
	 * @param curve the EC curve
	 * @param g the generator point on the curve
	 * @param n the order of the curve
	 */
	public ECNamedCurveParameterSpec(String name, ECCurve curve, ECPoint2 g, BigInteger n) {
		super(curve,g,n);
		this.name = name;
	}

	/**
	 * Create a ECc domain parameter spec.
	 *
	 * @param name the name of the curve this DomainSpec is describing.
	 * @param curve the EC curve
	 * @param g the generator point on the curve
	 * @param n the order of the curve
	 * @param h the cofactor
	 */
	public ECNamedCurveParameterSpec(String name, ECCurve curve,ECPoint2 g,BigInteger n,BigInteger h) {
		super(curve,g,n,h);
		this.name = name;
	}

	/**
	 * Create a ECc domain parameter spec.
	 *
	 * @param name the name of the curve this DomainSpec is describing.
	 * @param curve the EC curve
	 * @param g the generator point on the curve
	 * @param n the order of the curve
	 * @param h the cofactor
	 * @param seed the seed bytes used to generate the curve.
	 */
	public ECNamedCurveParameterSpec(String name, ECCurve curve,ECPoint2 g,BigInteger n,BigInteger h,byte[] seed) {
		super(curve,g,n,h,seed);
		this.name = name;
	}

	/**
	 * Returns the name exactly as given to the constructor, possibly null.
	 */
	public String getName()	{
		return this.name;
	}
}
