/*
 * Receives a scheme launch, wraps the URI's "value" query parameter in a JSON object, stores it in
 * the user config under scheme_value and finishes at once without showing any screen. Delivery
 * happens in onDestroy: if no activity is on top of the history stack, app initialisation starts
 * after 100 ms through goMain; otherwise the top activity is treated as MainActivity and its
 * page's scheme_callback JavaScript function gets the stored string. The config entry is the only
 * state passed between the two steps, so a launch without a data URI delivers whatever value was
 * stored earlier. Screen-capture protection follows the "capture" config flag.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메소드 설명  : 스킴으로 전달된 값을 저장하고 메인 화면에 전달
 */
public class QRSchemeActivity extends Activity {
    public static final String TAG = "QRSchemeActivity";
    public static final String SCHEME_VALUE_KEY = "scheme_value";

    /**
     * Shared library handler, used here only to start app initialisation from goMain.
     */
    public CommonLibHandler commonLibHandler = CommonLibHandler.getInstance();

    /**
     * 메소드 설명  : 메인 화면으로 이동
     */
    public final void goMain(){
        // The stored value is read only for the log; processAppInit receives just this activity,
        // so this call does not pass the value along.
        String value = CommonLibUtil.getUserConfigInfomation(SCHEME_VALUE_KEY, this);
        Log.e(TAG, "callback() goMain : "+value);

        commonLibHandler.processAppInit(this);

        return;
    }

    /**
     * 메소드 설명  : 스킴 데이터 callback
     */
    public final void sendSchemeCallback() {
        Log.e(TAG, "callback()");
        final String SCHEME_CALLBACK_FUNCTION_NAME = "scheme_callback";
        String appSchemeInfo = CommonLibUtil.getUserConfigInfomation(SCHEME_VALUE_KEY, this);
        Log.e(TAG, "callback() appSchemeInfo : "+appSchemeInfo);

        // The top activity is cast to MainActivity; onDestroy only calls this method after
        // checking that the top activity is non-null.
        MainActivity mainActivity = (MainActivity)ActivityHistoryManager.getInstance().getTopActivity();
        // evaluateJavascript has to run on the UI thread, so the script is posted there rather
        // than run on the caller's thread.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 값은 이스케이프된 JS 문자열 리터럴로 전달
                String jsCmd = String.format("javascript:%s(%s);", SCHEME_CALLBACK_FUNCTION_NAME, JSONObject.quote(appSchemeInfo));
                // For a stored value of {"status":"SUCCESS","scheme_value":"abc"} the script
                // becomes
                // javascript:scheme_callback("{\"status\":\"SUCCESS\",\"scheme_value\":\"abc\"}");
                // the page receives a string it must parse itself.
                PLog.e(TAG, "script = " + jsCmd);
                mainActivity.getWebView().evaluateJavascript(jsCmd, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The JavaScript return value is only logged; nothing here depends on it.
                        PLog.i(TAG, "onReceiveValue(String value) = " + value);
                    }
                });
            }
        });
        return;
    }

    /**
     * 메소드 설명  : Scheme 데이터 저장
     */
    public final void saveSchemeValue(String schemeValue) {
        Log.i(TAG, "saveStartFromOtherAppData()" + schemeValue);
        // Overwrites any earlier value under the same key, so only the latest launch is kept.
        CommonLibUtil.setUserConfigInfomation(SCHEME_VALUE_KEY, schemeValue, this);
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate(Bundle savedInstanceState) = "+savedInstanceState);
        super.onCreate(savedInstanceState);

        String isCaptured = CommonLibUtil.getUserConfigInfomation("capture", this);
        // "Y" in any letter case sets FLAG_SECURE, which blocks screenshots and screen recording
        // of this window; any other value clears it.
        if(isCaptured.equalsIgnoreCase("Y")){
            getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        }
        else{
            getWindow().clearFlags(LayoutParams.FLAG_SECURE);
        }

        // Launches without a scheme skip saving but still reach finish below.
        if (!TextUtils.isEmpty(getIntent().getScheme())) {
            Uri uri = getIntent().getData();
            if(uri != null) {
                // A URI with ?value=abc yields {"status":"SUCCESS","scheme_value":"abc"}; if the
                // parameter is missing the result is null, and org.json's put with null drops the
                // key, leaving {"status":"SUCCESS"}.
                String value = uri.getQueryParameter("value");
                Log.e(TAG, "value = " + value);

                JSONObject jsonValue = new JSONObject();
                try{
                    jsonValue.put("status", "SUCCESS");
                    jsonValue.put(SCHEME_VALUE_KEY, value);
                }catch (JSONException je){
                    // If put fails, the partly built object is still saved below.
                    PLog.w(TAG, "예외 발생");
                }
                Log.e(TAG, "222222");

                saveSchemeValue(jsonValue.toString());
            }
        }

        // Finishing right away leads to onDestroy, where the saved value is delivered.
        finish();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        super.onDestroy();

        MainActivity mainActivity = (MainActivity)ActivityHistoryManager.getInstance().getTopActivity();

        Log.e(TAG, "topAct = "+mainActivity);
        if(mainActivity == null){
            // No app screen is open, so initialisation is posted to the main looper and runs after
            // this activity's teardown has finished.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    goMain();
                }
            }, 100);
            return;
        }

        // An app screen already exists, so the value goes straight into its web view.
        sendSchemeCallback();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent(Intent intent) = "+intent);
        super.onNewIntent(intent);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        PLog.i(TAG, "onPause()");
        super.onPause();

        // FLAG_SECURE is dropped on pause only where capture is allowed, and set again in onResume
        // from the current setting.
        if (!CommonLibUtil.getUserConfigInfomation("capture", this).equalsIgnoreCase("Y")) {
            getWindow().clearFlags(LayoutParams.FLAG_SECURE);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        String isCaptured = CommonLibUtil.getUserConfigInfomation("capture", this);
        // Reapplied on every resume so that a capture setting changed while paused takes effect.
        if(isCaptured.equalsIgnoreCase("Y")){
            getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        }
        else{
            getWindow().clearFlags(LayoutParams.FLAG_SECURE);
        }
    }
}
