/*
 * Adapts java.security.SecureRandomSpi so that each of its three engine calls first runs
 * SelfTest.checkKSXRunnable and only then delegates to the matching abstract underscore method
 * that a subclass supplies.
 */
package com.lordara.cryptox;

public abstract class SecureRandomSpi extends java.security.SecureRandomSpi {

	public abstract byte[]_engineGenerateSeed(int size);
	public abstract void _engineNextBytes(byte[] bytes);
	public abstract void _engineSetSeed(byte[] seed);

	public byte[]engineGenerateSeed(int size) {
		com.lordara.provider.crypto.SelfTest.checkKSXRunnable();

		return _engineGenerateSeed(size);
	}

	public void engineNextBytes(byte []bytes) {
		com.lordara.provider.crypto.SelfTest.checkKSXRunnable();

		_engineNextBytes(bytes);
	}

	public void engineSetSeed(byte[] seed) {
		com.lordara.provider.crypto.SelfTest.checkKSXRunnable();

		_engineSetSeed(seed);
	}
}
