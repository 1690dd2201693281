/*
 * Keeps the user's PIN as a string in EncryptedShared under one fixed key and starts the PIN
 * screens for a result. The static methods read, write and clear the stored value. The instance
 * methods launch PinRegisterActivity or PinConfirmActivity from the given activity, each with its
 * own request code, which the caller then matches in onActivityResult.
 */
package com.ixrotia.did.library.corp.view.pin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrotia.did.library.corp.common.util.EncryptedShared;

/**
 * Pin Master Class
 */
public class PinMaster {
    public static final String PIN_SHARED_KEY = "libs.shared.pinNumber";

    public static final int PIN_REQUEST_CODE_REGISTER = 1000;
    public static final int PIN_REQUEST_CODE_UPDATE = 1001;
    public static final int PIN_REQUEST_CODE_CONFIRM = 1002;

    public static void onClear(Context mContext) {
        EncryptedShared.getInstance(mContext).removeSharedPref(PIN_SHARED_KEY);
    }

    public static void setPinData(Context mContext, String enaPin) {
        EncryptedShared.getInstance(mContext).setSharedPref(PIN_SHARED_KEY, enaPin);
    }

    /**
     * Returns an empty string rather than null when nothing is stored, so callers can simply check
     * the length.
     */
    public static String getPinData(Context mContext) {
        String pin = EncryptedShared.getInstance(mContext).getSharedPref(PIN_SHARED_KEY);
        if (pin == null) {
            return "";
        }

        return pin;
    }


    public void onPinRegister(Activity activity) {
        Intent inRegister = new Intent(activity, PinRegisterActivity.class);
        activity.startActivityForResult(inRegister, PIN_REQUEST_CODE_REGISTER);
    }

    /**
     * An update reuses the confirm screen, passing the extra "flag" set to "update", and reports
     * back under PIN_REQUEST_CODE_UPDATE rather than the confirm code.
     */
    public void onPinUpdate(Activity activity) {
        onPinConfirm(activity, "update");
    }

    public void onPinConfirm(Activity activity) {
        Intent inConfirm = new Intent(activity, PinConfirmActivity.class);
        activity.startActivityForResult(inConfirm, PIN_REQUEST_CODE_CONFIRM);
    }

    private void onPinConfirm(Activity activity, String scnType) {
        Intent inConfirm = new Intent(activity, PinConfirmActivity.class);
        inConfirm.putExtra("flag",scnType);
        activity.startActivityForResult(inConfirm, PIN_REQUEST_CODE_UPDATE);
    }
}
