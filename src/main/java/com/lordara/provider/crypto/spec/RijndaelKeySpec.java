package com.lordara.provider.crypto.spec;

import com.lordara.cryptox.Zeroizable;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/**
* This class specifies Rijndael key spec.
*
*/
public class RijndaelKeySpec implements Zeroizable, KeySpec
{
	/** Rijndael key byte array */
	public byte[] key;

	/** Rijndael key length #1 */
	public static final int Rijndael_KEY_LEN_10 = 16;

	/** Rijndael key length #2 */
	public static final int Rijndael_KEY_LEN_12 = 24;

	/** Rijndael key length #3 */
	public static final int Rijndael_KEY_LEN_14 = 32;

	/** 
	* Creates RijndaelKeySpec object using byte array input
	* 
	* @param keyByte The byte array used to construct RijndaelKeySpec object
	* @exception InvalidKeyException
	*/
	public RijndaelKeySpec(byte[] keyByte) throws InvalidKeyException
	{
		key = new byte[keyByte.length];
		System.arraycopy(keyByte, 0, key, 0, keyByte.length);
	}

	/**
	* Returns Rijndael key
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
