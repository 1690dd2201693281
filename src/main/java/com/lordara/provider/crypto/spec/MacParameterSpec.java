package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * MacParameterSpec는 MAC의 parameter를 설정하기 위한 AlgorithmParamterSpec이다.
 */
public class MacParameterSpec implements AlgorithmParameterSpec
{
    public int macLength;
	/**
	 * MacParameterSpec를 주어진 macLength로 설정하면서 create한다.
	 * @param macLength mac 값의 길이
	 */
    public MacParameterSpec( int macLength )
    {
        this.macLength = macLength;
    }
    
	/**
     * @return mac 값의 길이
	 */
    public int getMacLength()
    {
        return this.macLength;
    }
}
