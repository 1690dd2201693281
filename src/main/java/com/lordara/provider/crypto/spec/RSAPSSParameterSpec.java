package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
* This class specifies the parameters for RSA PSS algoritm.
*
*/
public class RSAPSSParameterSpec implements AlgorithmParameterSpec
{

	/** Salt size. */
	public int saltSize = 20;

	/** Salt array. */
	public byte[] salt;

	/** Creates a RSAPSSParameterSpec object with
	* the salt size.
	*
	* @param size the salt size.
	*/
	public RSAPSSParameterSpec(int size)
	{
		this.saltSize = size;
	}

	/**
	* Creates a RSAPSSParameterSpec object with 
	* the salt value.
	*
	* @param saltArr the salt value.
	*/
	public RSAPSSParameterSpec(byte[] saltArr)
	{
		this.saltSize = 20;
		this.salt = saltArr;
		this.saltSize = salt.length;
	}

	/**
	* Returns the salt value.
	*
	* @return salt value.
	*/
	public byte[] getSalt()
	{
		return this.salt;
	}

	/**
	* Returns the salt size.
	*
	* @return salt size.
	*/
	public int getSize()
	{
		return this.saltSize;
	}
}
