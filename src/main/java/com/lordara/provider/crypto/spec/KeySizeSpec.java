/*
 * Carries one integer key size as an AlgorithmParameterSpec, stored unchecked and returned
 * unchanged by getKeySize.
 */
package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

public class KeySizeSpec implements AlgorithmParameterSpec
{
    public int keySize;

    public KeySizeSpec( int keySize )
    {
        this.keySize = keySize;
    }

    public int getKeySize()
    {
        return this.keySize;
    }
}
