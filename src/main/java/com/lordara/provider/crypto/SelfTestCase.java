package com.lordara.provider.crypto;

import com.lordara.cryptox.KSXRuntimeException;

/**
 * One group of power-up self-tests run by {@link SelfTest}; a failure is
 * thrown as {@link KSXRuntimeException}.
 */
public interface SelfTestCase {

    /**
     * Returns normally on success; any failure must surface as KSXRuntimeException.
     */
    public void selfTest() throws KSXRuntimeException;
}
