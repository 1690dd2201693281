package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * 어떤  prehashed data를 입력으로 사용하는지 설정하면서 signature algorithm을  설정한다.
 */
public class NonHashedSignatureSpec implements AlgorithmParameterSpec
{
    public String hashAlgorithm;
    
    public NonHashedSignatureSpec( String hashAlgorithm )
    {
        this.hashAlgorithm = hashAlgorithm;
        return;
    }

    public String getHashAlgorithm()
    {
        return this.hashAlgorithm;
    }
}
