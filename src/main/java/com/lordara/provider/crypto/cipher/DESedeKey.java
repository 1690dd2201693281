package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Zeroizable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.crypto.SecretKey;

/** Triple DES key made of three DES keys.
 */
public class DESedeKey implements Zeroizable, SecretKey, com.lordara.cryptox.SecretKey, Externalizable
{
	public DESKey key1;
	public DESKey key2;
	public DESKey key3;

	/** Constructs default DESede key.
	 */
	public DESedeKey()
	{
	}

	/**
	 * Constructs DESede key with key material.
	 * @param key DESede key material
	 */
	public DESedeKey(byte[] key)
	{
		// one buffer is reused for all three DES keys
		byte[] k = new byte[8];

		System.arraycopy(key, 0, k, 0, 8);
		key1 = new DESKey(k);

		System.arraycopy(key, 8, k, 0, 8);
		key2 = new DESKey(k);

		System.arraycopy(key, 16, k, 0, 8);
		key3 = new DESKey(k);
	} 

	
	/**
	 * Constructs DESede key with key material.
	 * @param key1 DES key material
	 * @param key2 DES key material
	 * @param key3 DES key material
	 */
	public DESedeKey(byte[] key1, byte[] key2, byte[] key3)
	{
		this.key1 = new DESKey(key1);
		this.key2 = new DESKey(key2);
		this.key3 = new DESKey(key3);
	}

	/** Returns algorithm name.
	 *
	 * @return algorithm name
	 */
	public String getAlgorithm()
	{
		return strings[0];
	} 

	/** Returns key material.
	 *
	 * @return DESede key material as 24 bytes
	 */
	public byte[] getEncoded()
	{
		byte[] key = new byte[24];
		System.arraycopy(key1.getEncoded(), 0, key, 0, 8);
		System.arraycopy(key2.getEncoded(), 0, key, 8, 8);
		System.arraycopy(key3.getEncoded(), 0, key, 16, 8);
		return key;
	} 

	/** Returns key encoding format name.
	 *
	 * @return key encoding format name
	 */
	public String getFormat()
	{
		return strings[1];
	} 

	/** Returns DESede key 1.
	 *
	 * @return DESede key 1
	 */
	public DESKey getKey1()
	{
		return key1;
	} 

	/** Returns DESede key 2.
	 *
	 * @return DESede key 2
	 */
	public DESKey getKey2()
	{
		return key2;
	} 

	/** Returns DESede key 3.
	 *
	 * @return DESede key 3
	 */
	public DESKey getKey3()
	{
		return key3;
	} 

	/** Reads the three DES keys.
	 */
	public void readExternal(ObjectInput in) throws IOException
	{
		try
		{
			key1 = (DESKey) in.readObject();
			key2 = (DESKey) in.readObject();
			key3 = (DESKey) in.readObject();
		}
		catch (Exception e)
		{
			throw new IOException("" + e.toString());
		}
	} 

	/** Writes the three DES keys.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(key1);
		out.writeObject(key2);
		out.writeObject(key3);
	} 

	/**
	 * Zeroizes all three DES keys.
	 */
	public void zeroize()
	{
		key1.zeroize();
		key2.zeroize();
		key3.zeroize();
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
			case 0: k = 10; break;
			case 1: k = 98; break;
			case 2: k = 118; break;
			case 3: k = 66; break;
			default: k = 6; break;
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
	};

}
