package app.lib.core.keypad.custom.support;

import com.zalvara.exafe.keysec.custom.util.CustomKeypad_Parent;

/**
 * Builds one overlay keypad; CustomFactory.getProduct hands out what it creates.
 */
public interface KeypadFactory {
    /**
     * Each call is expected to return a new keypad.
     */
    CustomKeypad_Parent createKeypad();
}
