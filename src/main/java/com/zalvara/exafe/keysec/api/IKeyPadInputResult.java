/*
 * Callback type that receives a keypad result string with an entry kind, and supplies an Activity.
 */
package com.zalvara.exafe.keysec.api;

import android.app.Activity;

import androidx.annotation.Keep;

@Keep
public interface IKeyPadInputResult {
    void onKeyPadInputResult(String encInputValue, int enterKind);

    Activity getActivity();
}
