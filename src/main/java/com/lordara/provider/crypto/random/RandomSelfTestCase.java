package com.lordara.provider.crypto.random;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.provider.crypto.SelfTestCase;

import java.util.Arrays;

/**
 * Health test of the Hash_DRBG (SHA-256): two successive outputs are
 * produced and must differ.
 */
public class RandomSelfTestCase implements SelfTestCase {

    public void selfTest() throws KSXRuntimeException {
        try {
            HashDRBG drbg = new HASHDRBGSHA256();
            byte[] first = new byte[32];
            byte[] second = new byte[32];
            drbg.nextBytes(first);
            drbg.nextBytes(second);
            // Equal outputs fail. This checks only that the state advances between calls, not the
            // output values.
            if (Arrays.equals(first, second)) {
                throw new KSXRuntimeException("random self-test failed");
            }
        } catch (KSXRuntimeException e) {
            // Rethrown as is, so the catch below does not wrap it again.
            throw e;
        } catch (Exception e) {
            throw new KSXRuntimeException("random self-test failed", e);
        }
    }
}
