package com.soltato.jcaos.jce.interfaces;

import com.soltato.jcaos.crypto.math.ec.ECPoint2;

import java.security.PublicKey;

/**
 * Elliptic-curve public key that also exposes its curve parameters through
 * ECParameterSpecProvider.
 */
public interface ECPublicKey
	extends ECParameterSpecProvider, PublicKey {
	
	/**
		 * getter for the public point Q
		 **/
	ECPoint2 getQ();
}
