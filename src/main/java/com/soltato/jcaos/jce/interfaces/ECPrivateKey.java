package com.soltato.jcaos.jce.interfaces;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
 * Elliptic-curve private key that also exposes its curve parameters through
 * ECParameterSpecProvider.
 */
public interface ECPrivateKey
	extends ECParameterSpecProvider, PrivateKey {
	
	/**
	 * getter for the private value D
	 */
	BigInteger getD();
}
