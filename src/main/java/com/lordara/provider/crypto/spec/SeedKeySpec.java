package com.lordara.provider.crypto.spec;

import com.lordara.cryptox.Zeroizable;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/**
* This class specifies Seed key spec.
*
*/
public class SeedKeySpec implements Zeroizable, KeySpec
{
	/** Seed key byte array */
	public byte[] key;

	/** Seed key length */
	public static final int SEED_KEY_LEN = 16;

	public final static String errorMessage;

	static
	{
		char[] v = "".toCharArray();
		int r = 0;
		do
		{
			v[r] ^= (r % 5 == 0 ? 82 : r % 5 == 1 ? 125 : r % 5 == 2 ? 56 : r % 5 == 3 ? 47 : 36);
			r++;
		}
		while (v.length > r);
		errorMessage = new String(v).intern();
	}

	/** 
	* Creates SeedKeySpec object using byte array input
	* 
	* @param keyByte The byte array used to construct SeedKeySpec object
	* @exception InvalidKeyException
	*/
	public SeedKeySpec(byte[] keyByte) throws InvalidKeyException
	{
		if (keyByte.length < SEED_KEY_LEN)
		{
			throw new InvalidKeyException(errorMessage);
		}
		key = new byte[SEED_KEY_LEN];
		System.arraycopy(keyByte, 0, key, 0, SEED_KEY_LEN);
	}

	/**
	* Returns Seed key
	*
	* @return key
	*/
	public byte getKey()[]
	{
		return key;
	}

	/** 
	* Zeroize the key 
	*/
	public void zeroize()
	{
		for (int i = 0; i < key.length; i++)
		{
			key[i] = 0;
		}
	}
}
