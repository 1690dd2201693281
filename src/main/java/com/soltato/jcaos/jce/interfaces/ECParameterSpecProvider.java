/*
 * Gives access to an ECParameterSpec, both a current one and a default one.
 */
package com.soltato.jcaos.jce.interfaces;

import com.soltato.jcaos.crypto.spec.ECParameterSpec;

public interface ECParameterSpecProvider {
	
	ECParameterSpec getParameters();
	
	ECParameterSpec getDefaultParameters();

}
