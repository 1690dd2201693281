package com.lordara.cryptox;

/**
 * Key material that can wipe its secret values.
 */
public interface Zeroizable {

    /**
     * Overwrites the secret values held by this object.
     */
    public void zeroize();
}
