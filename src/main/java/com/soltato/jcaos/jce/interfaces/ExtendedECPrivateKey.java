/*
 * Private key that offers a BigInteger private value, DSAParams and, through CurveParamsHolder,
 * CurveParameters.
 */
package com.soltato.jcaos.jce.interfaces;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface ExtendedECPrivateKey
	extends CurveParamsHolder, PrivateKey {

	BigInteger getPrivateValue();

	java.security.interfaces.DSAParams getParameters();

	/**
	 * Interface fields are implicitly public static final.
	 */
	long serialVersionUID = 7776497482533790279L;
}
