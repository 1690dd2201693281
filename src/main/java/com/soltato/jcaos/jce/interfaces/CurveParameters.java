/*
 * Exposes three BigInteger values, A, B and P, through getters only.
 */
package com.soltato.jcaos.jce.interfaces;

import java.math.BigInteger;

public interface CurveParameters {
	BigInteger getA();
	BigInteger getB();
	BigInteger getP();
}
