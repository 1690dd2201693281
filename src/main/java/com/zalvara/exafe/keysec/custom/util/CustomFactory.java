/*
 * Hands keypad construction to whichever KeypadFactory is passed and returns what its createKeypad
 * builds.
 */
package com.zalvara.exafe.keysec.custom.util;

import app.lib.core.keypad.custom.support.KeypadFactory;

import androidx.annotation.Keep;

public class CustomFactory {

	@Keep
	public static CustomKeypad_Parent getProduct(KeypadFactory factory)
    {
		return factory.createKeypad();
	}

	
}
