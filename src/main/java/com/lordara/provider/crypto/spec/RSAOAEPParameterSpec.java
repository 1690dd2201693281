package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
* This class specifies the parameters for RSA OAEP algorithm.
*
*/
public class RSAOAEPParameterSpec implements AlgorithmParameterSpec
{
	/** hash size */
	public int hashSize = 20;

	/** algorithm name */
	public String algorithm;

	/** seed value */
	public byte seed[];

	/** 
	* Creates a RSAOAEPParameterSpec object with algorithm name and seed value.
	*
	* @param algo algorithm name.
	* @param seedbyte seed value.
	*/
	public RSAOAEPParameterSpec(String algo, byte[] seedbyte)
	{
		this.algorithm = algo;
		this.seed = seedbyte;
	}

	/** 
	* Returns the algorithm name.
	*
	* @return algorithm name
	*/
	public String getAlgorithm()
	{
		return this.algorithm;
	}

	/** 
	* Returns the seed value.
	*
	* @return seed value.
	*/
	public byte[] getSeed()
	{
		return this.seed;
	}
}
