/*
 * Builds a numeric keypad on demand. The constructor keeps the view, result listener and size, and
 * createKeypad passes them to a new CustomNumKeypad, runs its init and returns it.
 */
package com.zalvara.exafe.keysec.custom.util;

import app.lib.core.keypad.custom.support.KeypadFactory;

import android.view.View;

import androidx.annotation.Keep;

import com.zalvara.exafe.keysec.api.IKeyPadInputResult;
import com.zalvara.exafe.keysec.custom.CustomNumKeypad;

public class NumKeyFactory implements KeypadFactory {

    public View keypadView;
    public IKeyPadInputResult resultListener;

    public int width;
    public int height;


    @Keep
    public NumKeyFactory(int keysecType, View keypadView, IKeyPadInputResult resultListener,
                         int width, int height)
    {
        // The input type is a static field, so setting it here changes it for every keypad,
        // including character ones.
        CustomKeypadControl.mKeysecType = keysecType;
        this.keypadView = keypadView;
        this.width = width;
        this.height = height;
        this.resultListener = resultListener;
    }

    @Override
    public CustomKeypad_Parent createKeypad() {
        CustomNumKeypad keypad = new CustomNumKeypad(this.keypadView, this.resultListener, this.width, this.height);
        // init calls initConfig, which the parent constructor has already run once, so it runs a
        // second time here.
        keypad.init();
        return keypad;
    }
}
