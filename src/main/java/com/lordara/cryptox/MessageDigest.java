/*
 * Digest engine base that overrides the engine methods java.security.MessageDigest dispatches to,
 * so each one checks first and then forwards. Reset, both update forms and the no-argument digest
 * must come from subclasses, while the buffer form of digest and the digest length fall back to
 * inherited behaviour through _engineDigest and _engineGetDigestLength, which subclasses can
 * override.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.SelfTest;

import java.security.DigestException;

/**
 * Message digest base that runs the self test check before each
 * engine call and then delegates to the matching underscore method.
 */

abstract public class MessageDigest extends java.security.MessageDigest
{

	public MessageDigest(String algorithm)
	{
		super(algorithm);
	}

	/**
	 * The inherited buffer version gets its bytes from engineDigest(), so on this default path the
	 * self-test check runs a second time.
	 */
	public int _engineDigest(byte[] buf, int offset, int len)
	    throws DigestException
	{
		return super.engineDigest(buf, offset, len);
	}

	public int engineDigest(byte[] buf, int offset, int len)
	    throws DigestException
	{
		SelfTest.checkKSXRunnable();
		return _engineDigest(buf, offset, len);
	}

	abstract public byte[] _engineDigest();

	public byte[] engineDigest()
	{
		SelfTest.checkKSXRunnable();
		return _engineDigest();
	}

	public int _engineGetDigestLength()
	{
		return super.engineGetDigestLength();
	}

	public int engineGetDigestLength()
	{
		SelfTest.checkKSXRunnable();
		return _engineGetDigestLength();
	}

	abstract public void _engineReset();

	public void engineReset()
	{
		SelfTest.checkKSXRunnable();
		_engineReset();
	}

	abstract public void _engineUpdate(byte input);

	public void engineUpdate(byte input)
	{
		SelfTest.checkKSXRunnable();
		_engineUpdate(input);
	}

	abstract public void _engineUpdate(byte[] input, int offset, int len);

	public void engineUpdate(byte[] input, int offset, int len)
	{
		SelfTest.checkKSXRunnable();
		_engineUpdate(input, offset, len);
	}
}
