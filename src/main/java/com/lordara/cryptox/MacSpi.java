/*
 * Abstract MAC engine in which the engine methods that Mac calls, namely doFinal, MAC length,
 * init, reset and both update forms, each run SelfTest.checkKSXRunnable and then forward to an
 * abstract underscore method that a concrete MAC implements. Each call that Mac makes therefore
 * passes the check once before any MAC work is done.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.SelfTest;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

/**
 * This class provides the implementation of a "message authentication code"
 * (MAC) algorithm.
 *
 */
abstract public class MacSpi extends javax.crypto.MacSpi implements Cloneable
{
	/**
	 * Object.clone copies fields shallowly, so mutable state held in subclass fields is shared by
	 * the copy unless a subclass overrides this.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public byte[] engineDoFinal() {
		SelfTest.checkKSXRunnable();
		return _engineDoFinal();
	}

	abstract public byte[] _engineDoFinal();


	public int engineGetMacLength() {
		SelfTest.checkKSXRunnable();
		return _engineGetMacLength();
	}

	abstract public int _engineGetMacLength();


	public void engineInit(Key key, AlgorithmParameterSpec params) throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		SelfTest.checkKSXRunnable();
		_engineInit(key, params);
	}

	abstract public void _engineInit(Key key, AlgorithmParameterSpec params) throws InvalidKeyException, InvalidAlgorithmParameterException;


	public void engineReset() {
		SelfTest.checkKSXRunnable();
		_engineReset();
	}

	abstract public void _engineReset();


	public void engineUpdate(byte input) {
		SelfTest.checkKSXRunnable();
		_engineUpdate(input);
	}

	abstract public void _engineUpdate(byte input);


	/**
	 * offset and len are forwarded without checks here; Mac.update validates them before calling.
	 */
	public void engineUpdate(byte[] input, int offset, int len) {
		SelfTest.checkKSXRunnable();
		_engineUpdate(input, offset, len);
	}

	abstract public void _engineUpdate(byte[] input, int offset, int len);
}
