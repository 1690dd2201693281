/*
 * Lets an object hand out its CurveParameters through one getter.
 */
package com.soltato.jcaos.jce.interfaces;

public interface CurveParamsHolder {
	CurveParameters getCurveParams();
}
