package com.lordara.provider.crypto.spec;

import com.lordara.cryptox.spec.PBEParameterSpec;

import java.security.AlgorithmParameters;
import java.security.spec.AlgorithmParameterSpec;

/**
 * This class specifies the set of parameters needed by cipher operation with PBES2. 
 */	
				
public class PBES2ParameterSpec implements AlgorithmParameterSpec {
	public String algorithm;
	public String prfAlg;
	public PBEParameterSpec pbeParameter;
	public int dkLen;
	public AlgorithmParameters cipherParam;
	
	/**
	 * Creates a PBES2ParameterSpec object using the specified parameters.
	 * @param ps PBE parameter.
	 * @param alg A certain algorithm for key derivation function.
	 * @param dkLen Length of derived key.
	 * @param cipher AlgorithmParameters object for cipher.
	 */
	public PBES2ParameterSpec(PBEParameterSpec ps, String alg, int dkLen, AlgorithmParameters cipher) {
		algorithm = alg;
		pbeParameter = ps;
		this.dkLen = dkLen;
		cipherParam = cipher;
	}
	
	/**
	 * Creates a PBES2ParameterSpec object using the specified parameters.
	 * 
	 * @param ps PBE parameter.
	 * @param alg A certain algorithm for key derivation function.
	 * @param dkLen Length of derived key.
	 * @param cipher AlgorithmParameters object for cipher.
	 * @param prf A certain algorithm for prf.
	 */
	public PBES2ParameterSpec(PBEParameterSpec ps, String alg, int dkLen,
			AlgorithmParameters cipher, String prf) {
		algorithm = alg;
		pbeParameter = ps;
		this.dkLen = dkLen;
		cipherParam = cipher;
		prfAlg = prf;
	}

	/**
	 * Returns an algorithm for key derivation function.
	 * @return An algorithm object.
	 */
	public String getAlgorithm() {
		return this.algorithm;
	}

	/**
	 * Returns actual AlgorithmParameters.
	 * @return AlgorithmParameters object
	 */
	public AlgorithmParameters getCipherParameters() {
		return this.cipherParam;
	}
		
	/**
	 * Returns length of derived key.
	 * @return Key length
	 */
	public int getDkLen() {
		return this.dkLen;
	}
		
	/**
	 * Gets PBE parameters.
	 * @return PBEParameterSpec object
	 */
	public PBEParameterSpec getPBEParameterSpec() {
		return this.pbeParameter;
	}
		
	/**
	 * Returns a certain algorithm for prf.
	 * @return A certain algorithm object
	 */
	public String getPrfAlgoorithm() {
		return this.prfAlg;
	}

}
