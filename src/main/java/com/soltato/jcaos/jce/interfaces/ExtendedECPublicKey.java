/*
 * Public key that offers a BigInteger public value, DSAParams and, through CurveParamsHolder,
 * CurveParameters.
 */
package com.soltato.jcaos.jce.interfaces;

import java.math.BigInteger;
import java.security.PublicKey;

public interface ExtendedECPublicKey
	extends CurveParamsHolder, PublicKey {

	BigInteger getPublicValue();

	java.security.interfaces.DSAParams getParameters();

	/**
	 * As an interface field, this is an implicitly public static final constant.
	 */
	long serialVersionUID = 1234526332779022332L;
}
