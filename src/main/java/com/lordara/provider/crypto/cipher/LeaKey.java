package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Zeroizable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

/**  Lea key material.
 */
public class LeaKey implements Zeroizable, SecretKey, com.lordara.cryptox.SecretKey, Externalizable
{
	public byte[] keyBytes;


	/** Constructs default Lea key.
	 */
	public LeaKey()
	{
	}


	/** Constructs Lea key with encoded key material.
	 *
	 */
	public LeaKey(byte[] key) throws InvalidKeyException 
	{
		if (key.length != 16 && key.length != 24 && key.length != 32)
		{
			throw new InvalidKeyException(strings[3]);
		}
		keyBytes = new byte[key.length];
		System.arraycopy(key, 0, keyBytes, 0, key.length);
	}


	/** Returns algorithm name.
	 *
	 * @return algorithm name
	 */
	public String getAlgorithm()
	{
		return strings[1];
	}

	/** Returns key material.
	 *
	 * @return Lea key material
	 */
	public byte[] getEncoded()
	{
		byte[] key = new byte[keyBytes.length];
		System.arraycopy(keyBytes, 0, key, 0, keyBytes.length);
		return key;
	}

	/** Returns key encoding format name.
	 *
	 * @return key encoding format name
	 */
	public String getFormat()
	{
		return strings[0];
	}


	/** Reads the key.
	 *
	 */
	public void readExternal(ObjectInput in) throws IOException 
	{
		int keyLength = in.read();
		if(keyLength != 16 && keyLength != 24 && keyLength != 32)
		{
			throw new IOException(strings[2]);
		}
		keyBytes = new byte[keyLength];
		in.readFully(keyBytes, 0, keyLength);
	}

	/** Writes the key.
	 *
	 */
	public void writeExternal(ObjectOutput out) throws IOException 
	{
		out.write((byte) keyBytes.length); 
		out.write(keyBytes);
	}

	public void zeroize()
	{
		for (int i = 0; i < keyBytes.length; i++)
			keyBytes[i] = 0;
	}

	/** Restores a hidden string by XOR with a repeating five value key.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		int i = 0;
		do
		{
			int k;
			switch (i % 5)
			{
			case 0: k = 56; break;
			case 1: k = 61; break;
			case 2: k = 4; break;
			case 3: k = 91; break;
			default: k = 86; break;
			}
			chars[i] = (char) (chars[i] ^ k);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}

	public static final String[] strings = 
	{ 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

}
