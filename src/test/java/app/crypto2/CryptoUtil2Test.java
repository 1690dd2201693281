package app.crypto2;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The keypad hashes its input through CryptoUtil2, whose static block
 * installs the Lordara provider (addAsProvider(false, false)). The
 * provider's name and algorithm table are encoded strings that are empty in
 * this tree, so it cannot come up: the call must refuse at once instead of
 * looping forever in the provider's static initializer.
 */
public class CryptoUtil2Test {

    /**
     * The timeout turns a hang into a test failure instead of a stalled run.
     */
    @Test(timeout = 10000)
    public void keypadHashRefusesInsteadOfHanging() {
        try {
            CryptoUtil2.hashString(null, "1234");
            fail("Lordara provider came up although its encoded strings are empty");
        } catch (ExceptionInInitializerError expected) {
        } catch (NoClassDefFoundError expected) {
        }
    }
}
