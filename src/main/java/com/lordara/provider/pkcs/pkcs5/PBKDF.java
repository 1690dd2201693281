package com.lordara.provider.pkcs.pkcs5;

import java.security.InvalidParameterException;

/**
* This abstract class is used to perform operations
* needed in PBKDF(PBKDF1 and PBKDF2).
*
*/
public abstract class PBKDF
{
	/** Number of iterations in algorithm PBKDF */
	public int iterationCount;

	/** Length of data in bytes */
	public int dkLen;

	/** Salt value */
	public byte[] salt;

	/** data to be hashed */
	public byte[] password;

	/** Error messages */
	static public final String[] messages;

	static
	{
		char[] v = "".toCharArray();
		int r = 0;
		do
		{
			v[r] ^= ( r % 5 == 0 ? 43 : r % 5 == 1 ? 110 : r % 5 == 2 ? 92 : r % 5 == 3 ? 17 : 120 );
			r++;
		}
		while( v.length > r );
		String j = new String( v );
		j = j.intern();
		String s0 = j;
		char[] v0 = "".toCharArray();
		int r0 = 0;
		do
		{
			v0[r0] ^= ( r0 % 5 == 0 ? 43 : r0 % 5 == 1 ? 110 : r0 % 5 == 2 ? 92 : r0 % 5 == 3 ? 17 : 120 );
			r0++;
		}
		while( v0.length > r0 );
		String j0 = new String( v0 );
		j0 = j0.intern();
		String s2 = j0;
		messages = new String[]{ s0, s2 };
	}

	/**
	* Set the password
	*
	* @param key PBE key holding the password
	*/
	public void setPassword( PBEKey key )    
	{
		this.password = key.getEncoded();
	}

	/**
	* Set the salt value
	*
	* @param salt Salt value
	*/
	public void setSalt( byte[] salt )    
	{
		this.salt = salt;   
	}

	/**
	* Set iteration count of <code>PBKDF</code>.
	* 
	* @param count Iteration count
	* @exception InvalidParameterException if <i>count</i> is not positive
	*/
	public void setIterationCount(int count) throws InvalidParameterException
	{
		iterationCount =  count;
		if(count <= 0)
		{
			throw new InvalidParameterException(messages[0]);
		}
	}

	/**
	* Set derived key length
	*
	* @param dkLen Derived Key length
	* @exception InvalidParameterException 
	*/
	public void setDerivedKeyLength(int dkLen) throws InvalidParameterException
	{
		this.dkLen = dkLen;
		if(dkLen < 0)
		{
			throw new InvalidParameterException(messages[1]);
		}
	}

	/** 
	* Derive a key 
	*
	* @return Derived Key 
	*/
	public abstract byte[] process();

	/** Flag that cuts key derivation loops short when set */
	public static boolean shortCircuit;
}
