package kr.go.tornelin.seoulwallet.nativeex.exafekeysec;

import com.zalvara.exafe.config.ExafeKeysecConfig;

/**
 * Keypad settings of the app.
 */
public class ExafeConfig {

    /**
     * Keypad mode handed to the keypads: 1 lite, 2 hash, 3 E2E (the value goes to the web server
     * E2E-encrypted).
     */
    public static int mKeysecMode = ExafeKeysecConfig.KEYSEC_ENTERPRISE_MODE;

    /**
     * TOTP interval of the E2E value, in seconds.
     */
    public static int mTotpInterval = 60;

    /**
     * Applied by ExafeKeySecE2EManager, so a change takes effect at the next keypad call.
     */
    public static ExafeKeysecConfig.KeypadUIType mKeypadUiType = ExafeKeysecConfig.KeypadUIType.GREY;
}
