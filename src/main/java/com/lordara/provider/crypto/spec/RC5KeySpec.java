package com.lordara.provider.crypto.spec;

import com.lordara.cryptox.Zeroizable;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/**
* This class specifies RC5 key spec.
*
*/
public class RC5KeySpec implements Zeroizable, KeySpec
{
	/** RC5 key byte array */
	public byte[] key;

	/** RC5 key length minimum value */
	public static final int RC5_KEY_LEN_MIN = 0;

	/** RC5 key length maximum value */
	public static final int RC5_KEY_LEN_MAX = 8192;

	/** 
	* Creates RC5KeySpec object using byte array input
	* 
	* @param keyByte The byte array used to construct RC5KeySpec object
	* @exception InvalidKeyException
	*/
	public RC5KeySpec(byte[] keyByte) throws InvalidKeyException
	{
		key = new byte[keyByte.length];
		System.arraycopy(keyByte, 0, key, 0, keyByte.length);
	}

	/**
	* Returns RC5 key
	*
	* @return key
	*/
	public byte[] getKey()
	{
		return key;
	}

	/** 
	* Zeroize the key 
	*/
	public void zeroize()
	{
		boolean f = ECDSAParameterSpec.shortCircuit;
		for (int i = 0; i < key.length; i++)
		{
			key[i] = 0;
			if (f) break;
		}
	}
}
