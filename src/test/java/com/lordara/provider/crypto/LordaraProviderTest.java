package com.lordara.provider.crypto;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The provider as the keypad and E2E code install it (CryptoUtil2's static
 * block: addAsProvider(false, false)). Its name and algorithm table are
 * encoded strings that are empty in this tree, so it cannot come up; it must
 * refuse at once rather than loop forever in its static initializer.
 */
public class LordaraProviderTest {

    @Test(timeout = 10000)
    public void appInstallRefusesInsteadOfHanging() {
        try {
            LordaraProvider.addAsProvider(false, false);
            fail("provider installed although its encoded strings are empty");
        } catch (ExceptionInInitializerError expected) {
        } catch (NoClassDefFoundError expected) {
        }
    }
}
