/*
 * Base cipher type whose unoverridden encrypt and decrypt return empty arrays.
 */
package com.soltato.casdklib.protocol;

public abstract class CipherProvider {
	public byte[] encrypt(byte[] src) {
		return new byte[]{};
	}

	public byte[] decrypt(byte[] enc) {
		return new byte[]{};
	}
}
