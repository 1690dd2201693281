package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Zeroizable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

/**  ARIA key material (16, 24 or 32 bytes).
 */
public class AriaKey implements Zeroizable, SecretKey, com.lordara.cryptox.SecretKey, Externalizable
{
	public byte[] keyBytes;

	/** Constructs default ARIA key.
	 */
	public AriaKey()
	{
	}

	/** Constructs ARIA key with encoded key material.
	 *
	 */
	public AriaKey(byte[] key) throws InvalidKeyException
	{
		// Only the three ARIA key sizes are accepted; a null key throws NullPointerException.
		if (key.length != 16 && key.length != 24 && key.length != 32)
		{
			throw new InvalidKeyException("ARIA key must be 16, 24 or 32 bytes: " + key.length);
		}
		keyBytes = new byte[key.length];
		// Copied, so later changes to the caller's array do not reach this key.
		System.arraycopy(key, 0, keyBytes, 0, key.length);
	}

	public String getAlgorithm()
	{
		return "ARIA";
	}

	public byte[] getEncoded()
	{
		// Returns a copy, so zeroize() does not clear arrays already handed out.
		byte[] key = new byte[keyBytes.length];
		System.arraycopy(keyBytes, 0, key, 0, keyBytes.length);
		return key;
	}

	public String getFormat()
	{
		return "RAW";
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		// One length byte precedes the key, as writeExternal writes it; -1 at end of stream fails
		// the check.
		int keyLength = in.read();
		if(keyLength != 16 && keyLength != 24 && keyLength != 32)
		{
			throw new IOException("ARIA key length: " + keyLength);
		}
		keyBytes = new byte[keyLength];
		in.readFully(keyBytes, 0, keyLength);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The length goes out as a single byte; 16, 24 and 32 all fit.
		out.write((byte) keyBytes.length);
		out.write(keyBytes);
	}

	public void zeroize()
	{
		for (int i = 0; i < keyBytes.length; i++)
			keyBytes[i] = 0;
	}
}
