/*
 * Wraps each key generator engine call so that SelfTest.checkKSXRunnable runs first and the work
 * then goes to an abstract underscore method that a concrete generator supplies. The three
 * engineInit overloads also pass any non-null SecureRandom to LordaraProvider.checkKSXRandom
 * before forwarding, so a null random skips that check and reaches the subclass as null.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.SelfTest;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

abstract public class KeyGeneratorSpi extends javax.crypto.KeyGeneratorSpi
{
	/**
	 * The order is fixed: self-test check, then random check, then the subclass, so if either
	 * check throws, _engineInit is never reached.
	 */
	public void engineInit(int keysize, SecureRandom random) {
		SelfTest.checkKSXRunnable();
		if(random != null) LordaraProvider.checkKSXRandom(random);
		_engineInit(keysize, random);
	}

	/**
	 * Subclass hook that receives keysize and random unchanged once both checks have returned.
	 */
	abstract public void _engineInit(int keysize, SecureRandom random);


	public void engineInit(SecureRandom random) {
		SelfTest.checkKSXRunnable();
		if(random != null) LordaraProvider.checkKSXRandom(random);
		_engineInit(random);
	}

	abstract public void _engineInit(SecureRandom random);


	public void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
		SelfTest.checkKSXRunnable();
		if(random != null) LordaraProvider.checkKSXRandom(random);
		_engineInit(params, random);
	}

	abstract public void _engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException;


	public javax.crypto.SecretKey engineGenerateKey() {
		SelfTest.checkKSXRunnable();
		return _engineGenerateKey();
	}

	abstract public javax.crypto.SecretKey _engineGenerateKey();
}
