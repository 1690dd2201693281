package kr.go.tornelin.seoulwallet.nativeex.exafekeysec;

import android.app.Activity;
import android.content.Context;

import com.zalvara.exafe.common.CommonAPIManager;
import com.zalvara.exafe.common.dialog.ExafeDialogHandler;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.enc.util.SecurityUtil;
import com.zalvara.exafe.keysec.custom.util.CustomKeypadControl;

import net.zalvara.exafe.appdefence.module.common.core.IJHProject_AndroidApp;
import net.zalvara.exafe.appdefence.module.common.core.JHProject_AndroidApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ui.keypad.KeypadSound;

/**
 * Sets the KeySec library up for one keypad call: the context, the keypad UI type, the E2E TOTP
 * interval, the alert type and the keypads' capture protection.
 */
public class ExafeKeySecE2EManager implements IJHProject_AndroidApp {

    public Activity activity;

    public ExafeKeySecE2EManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Run before each keypad call. The library reads its context, UI type and TOTP interval from
     * what is set here.
     */
    public void exafeInitKeySecE2E() {
        // PrefsStore and ImageResources read their context through JHProject_AndroidApp.
        JHProject_AndroidApp.init_NoJHH(this);
        CommonAPIManager.setActivityContext(activity);

        CommonAPIManager.setE_Keypad_UI_Type(ExafeConfig.mKeypadUiType);
        // initUIType reads the type back from CommonAPIManager, so it must follow
        // setE_Keypad_UI_Type.
        ExafeKeysecConfig.initUIType(CommonAPIManager.getE_Keypad_UI_Type());

        // In seconds, taken from ExafeConfig (60 by default).
        CommonAPIManager.setTOTPInterval(ExafeConfig.mTotpInterval);
        CommonAPIManager.setAlertMessageView(true, ExafeDialogHandler.DEFAULT_DIALOG);
        // The keypad screens set FLAG_SECURE while they are open.
        SecurityUtil.enableScreenCapture(true);
    }

    /**
     * Clears what was typed and stops the key sound.
     */
    public static void stopKeySec() {
        // Static, so any screen can call it on close without a manager instance.
        CustomKeypadControl.clearBuffers();
        KeypadSound.release();
    }

    @Override
    public Context getAppContext() {
        // The application context outlives the activity.
        return activity.getApplicationContext();
    }

    @Override
    public String format(String key, Object... args) {
        return String.format(Locale.getDefault(), key, args);
    }

    @Override
    public Date parseFromDateTimeFormat(String dateTimeString) throws Exception {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(dateTimeString);
    }
}
