/*
 * Starts BioMetricRegisterActivity for the caller in one of three modes, passed as the "state"
 * extra. All three launches use the same request code, 1003, so the caller's result handler cannot
 * tell the modes apart by request code alone. The static helpers read, write and remove one value
 * in EncryptedShared under a single key. The register activity uses these helpers: it writes "100"
 * after a successful authentication and removes the value when the user defers.
 */
package com.ixrotia.did.library.corp.view.bioMetric;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrotia.did.library.corp.common.util.EncryptedShared;

public class BioMaster {

    // 생체인증 공통사용 SHARED_KEY
    public static final String BIO_METRIC_SHARED_KEY = "libs.shared.bioMetric";

    /**
     * Shared by onRegister, onConfirm and onSettingRegister.
     */
    public static final int BIOMETRIC_REQUEST_CODE_REGISTER=1003;

    public static final String STATE_REGISTER="register";
    public static final String STATE_CONFIRM="confirm";
    public static final String STATE_REGISTER_SET="setting";



    /**
     * The caller gets RESULT_OK after a successful authentication, or RESULT_CANCELED if the user
     * taps the defer link, which also clears the stored value.
     */
    public void onRegister(Activity activity){
        Intent intent = new Intent(activity, BioMetricRegisterActivity.class);
        intent.putExtra("state",STATE_REGISTER);
        activity.startActivityForResult(intent, BIOMETRIC_REQUEST_CODE_REGISTER);
    }
    public void onConfirm(Activity activity){
        Intent intent = new Intent(activity, BioMetricRegisterActivity.class);
        intent.putExtra("state",STATE_CONFIRM);
        activity.startActivityForResult(intent, BIOMETRIC_REQUEST_CODE_REGISTER);
    }
    public void onSettingRegister(Activity activity){
        Intent intent = new Intent(activity, BioMetricRegisterActivity.class);
        intent.putExtra("state",STATE_REGISTER_SET);
        activity.startActivityForResult(intent, BIOMETRIC_REQUEST_CODE_REGISTER);

    }
    /**
     * Starts no activity and leaves the stored value alone; it finishes the given activity with
     * RESULT_OK.
     */
    public void onSkip(Activity activity){
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Returns the string stored under BIO_METRIC_SHARED_KEY as it is; the register activity stores
     * "100" there on success.
     */
    public static String getBioData(Context context){
        EncryptedShared encryptedShared = EncryptedShared.getInstance(context);
        String jsonIssuerObject = encryptedShared.getSharedPref(BIO_METRIC_SHARED_KEY);
        return (jsonIssuerObject==null) ? null : jsonIssuerObject;
    }


    public static void setBioData(Context context, String bioData){
        EncryptedShared encryptedShared = EncryptedShared.getInstance(context);
        encryptedShared.setSharedPref(BIO_METRIC_SHARED_KEY,bioData);
    }
    /**
     * Called when the user defers registration, so a later getBioData no longer sees the earlier
     * value.
     */
    public static void onClear(Context context){
        EncryptedShared encryptedShared = EncryptedShared.getInstance(context);
        encryptedShared.removeSharedPref(BIO_METRIC_SHARED_KEY); //생체인증 데이터 삭제
    }
}
