package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.Zeroizable;

import javax.crypto.SecretKey;

/**  HMAC key material: key bytes of any length (RFC 2104).
 */
public class HMACKey implements Zeroizable, SecretKey, com.lordara.cryptox.SecretKey
{
	public byte[] keyBytes;

	/**
	 * Copies the array, so later changes to the caller's array do not reach this key.
	 */
	public HMACKey(byte[] key)
	{
		keyBytes = new byte[key.length];
		System.arraycopy(key, 0, keyBytes, 0, key.length);
	}

	public String getAlgorithm()
	{
		return "HMAC";
	}

	public byte[] getEncoded()
	{
		byte[] key = new byte[keyBytes.length];
		System.arraycopy(keyBytes, 0, key, 0, keyBytes.length);
		return key;
	}

	public String getFormat()
	{
		return "RAW";
	}

	/**
	 * Clears only this key's array; copies already returned by getEncoded keep their bytes.
	 */
	public void zeroize()
	{
		for (int i = 0; i < keyBytes.length; i++)
			keyBytes[i] = 0;
	}
}
