/*
 * Receiver that, on the Samsung fingerprint-added broadcast, stores true under FINGERPRINT_ADDED
 * in the encrypted preferences so other code can read that flag later; other actions are ignored.
 */
package com.ixrotia.auth.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PreferenceUtils;

/**
 * 지문 추가 리시버 (SAMSUNG)
 */
public class FingerPrintAddReceiverSamsung extends BroadcastReceiver {
    public final String actionName = "com.samsung.android.intent.action.FINGERPRINT_ADDED";
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("FingerPrintAddedReceiver action:: " + intent.getAction());
        // Catches any exception from the preference store, including the key store failure its
        // constructor rethrows, so the receiver does not crash.
        try {
            if (actionName.equals(intent.getAction())) {
                PreferenceUtils.setBooleanPreferenceValue(context, "FINGERPRINT_ADDED", true);
            }
        } catch (Exception e) {
            LogUtil.d("FingerPrintAddedReceiver Exception Occurred.");
        }
    }
}
