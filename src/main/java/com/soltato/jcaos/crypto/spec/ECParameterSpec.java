package com.soltato.jcaos.crypto.spec;

import com.soltato.jcaos.crypto.math.ec.ECCurve;
import com.soltato.jcaos.crypto.math.ec.ECPoint2;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Holds EC domain parameters as given. Nothing is validated, and the seed array is kept and
 * returned by reference, not copied.
 */
public class ECParameterSpec implements AlgorithmParameterSpec 
{
	private ECCurve curve;
	private ECPoint2 g;
	private BigInteger n;
	private BigInteger h;
	private byte[] seed;

	/**
	 * Create a ECc domain parameter spec.
	 *
	 * @param curve the EC curve
	 * @param g the generator point on the curve
	 * @param n the order of the curve
	 */
	public ECParameterSpec(ECCurve curve, ECPoint2 g, BigInteger n) {
		this.curve = curve;
		this.g = g;
		this.n = n;
		// Without a cofactor, h defaults to 1.
		this.h = BigInteger.valueOf(1);;
		this.seed = null;
	}

	/**
	 * Create a ECc domain parameter spec.
	 *
	 * @param curve the EC curve
	 * @param g the generator point on the curve
	 * @param n the order of the curve
	 * @param h the cofactor
	 */
	public ECParameterSpec(ECCurve curve,ECPoint2 g,BigInteger n,BigInteger h) {
		this.curve = curve;
		this.g = g;
		this.n = n;
		this.h = h;
		this.seed = null;
	}

	/**
	 * Create a ECc domain parameter spec.
	 *
	 * @param curve the EC curve
	 * @param g the generator point on the curve
	 * @param n the order of the curve
	 * @param h the cofactor
	 * @param seed the seed bytes used to generate the curve.
	 */
	public ECParameterSpec(ECCurve curve,ECPoint2 g,BigInteger n,BigInteger h,byte[] seed) {
		this.curve = curve;
		this.g = g;
		this.n = n;
		this.h = h;
		this.seed = seed;
	}

	/**
	 * Return the base (generator) point for the elliptic curve this domain is based on.
	 *
	 * @return the generator for the elliptic curve.
	 */
	public ECPoint2 getG()	{
		return g;
	}

	/**
	 * Return the order of the curve the base point is a generator for.
	 *
	 * @return the order of the base point.
	 */
	public BigInteger getN() {
		return n;
	}

	/**
	 * Return the cofactor associated with the curve.
	 *
	 * @return the cofactor
	 */
	public BigInteger getH() {
		return h;
	}

	/**
	 * Return the seed bytes used to generate the curve.
	 *
	 * @return the curve seed bytes (if any)
	 */
	public byte[] getSeed() {
		return seed;
	}

	public ECCurve getCurve()
	{
		return curve;
	}

	/**
	 * Equality looks only at the curve and generator, so specs that differ in n, h or seed still
	 * compare equal. A null curve or generator throws NullPointerException.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ECParameterSpec)
		{

			ECParameterSpec other = (ECParameterSpec)obj;

			return this.getCurve().equals(other.getCurve()) && this.getG().equals(other.getG());
		}
		else
		{
			return false;
		}
	}

	/**
	 * Uses the same two fields as equals, so equal specs always hash alike.
	 */
	public int hashCode()
	{
		return getCurve().hashCode() ^ getG().hashCode();
	}
}
