package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Zeroizable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.crypto.SecretKey;

/**  DES key material (8 bytes), one of the three keys of a {@link DESedeKey}.
 */
public class DESKey implements Zeroizable, SecretKey, com.lordara.cryptox.SecretKey, Externalizable
{
	public byte[] keyBytes;

	/** Constructs default DES key.
	 */
	public DESKey()
	{
	}

	/** Constructs DES key with a copy of the first 8 bytes of the key material.
	 */
	public DESKey(byte[] key)
	{
		// Longer keys are cut to 8 bytes; shorter ones throw ArrayIndexOutOfBoundsException, and
		// null throws NullPointerException.
		keyBytes = new byte[8];
		System.arraycopy(key, 0, keyBytes, 0, 8);
	}

	public String getAlgorithm()
	{
		return "DES";
	}

	public byte[] getEncoded()
	{
		// A copy, so zeroize() does not reach arrays already returned.
		return keyBytes.clone();
	}

	public String getFormat()
	{
		return "RAW";
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		// Exactly 8 bytes with no length prefix, matching writeExternal.
		keyBytes = new byte[8];
		in.readFully(keyBytes, 0, 8);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.write(keyBytes);
	}

	public void zeroize()
	{
		for (int i = 0; i < keyBytes.length; i++)
			keyBytes[i] = 0;
	}
}
