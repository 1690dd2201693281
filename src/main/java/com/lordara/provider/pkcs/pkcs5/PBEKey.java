package com.lordara.provider.pkcs.pkcs5;

import com.lordara.cryptox.SecretKey;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
* This class is an implementation of the PBEKey interface.
*
*/
public class PBEKey
	 implements SecretKey, javax.crypto.SecretKey, Externalizable
{

	/** SecretKey */
	public byte[] key;

	/**
	* Constructor
	*
	*/
	public PBEKey() { }
	
	/**
	* Clones SecretKey and initializes SecretKey based on the
	* contents of the specified raw key.
	*
	* @param rawKey SecretKey
	*/
	public PBEKey( byte[] rawKey )
	{
		key = rawKey.clone();
	}

	/**
	* Returns the standard name of the algorithm for this key
	* 
	* @return algorithm name
	*/	
	public String getAlgorithm()
	{
		return names[0];
	}

	/**
	* Returns the key in its primary encoding format
	*
	* @return SecretKey
	*/
	public byte[] getEncoded()
	{
		return key.clone();
	}

	/**
	* Returns the name of the primary encoding format of this key
	*
	* @return encoding format
	*/	
	public String getFormat()
	{
		return names[1];
	}

	/**
	* Reads a object from an input stream
	*
	* @param input input stream (from which the object is read)
	*/
	public void readExternal( ObjectInput input ) throws IOException
	{
		int l = input.read();
		key = new byte[l];
		input.readFully( key, 0, l );
	}

	/**
	* Writes a object to an output stream
	*
	* @param output output stream (to which the object is written)
	*/
	public void writeExternal( ObjectOutput output ) throws IOException
	{
		output.write( (byte)key.length );
		output.write( key );
	}

	/** Strings for PBEKey object */
	static public final String[] names;
	static
	{
		char[] v = "".toCharArray();
		int r = 0;
		do
		{
			v[r] ^= ( r % 5 == 0 ? 92 : r % 5 == 1 ? 67 : r % 5 == 2 ? 67 : r % 5 == 3 ? 29 : 21 );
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
			v0[r0] ^= ( r0 % 5 == 0 ? 92 : r0 % 5 == 1 ? 67 : r0 % 5 == 2 ? 67 : r0 % 5 == 3 ? 29 : 21 );
			r0++;
		}
		while( v0.length > r0 );
		String j0 = new String( v0 );
		j0 = j0.intern();
		String s2 = j0;
		names = new String[]{ s0, s2 };
	}
}
