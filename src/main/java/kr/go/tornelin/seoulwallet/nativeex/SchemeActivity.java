/*
 * Turns an incoming VIEW link into a JSON string of its query parameters and hands it to the web
 * page of the running app. onCreate stores that string in the shared library variable
 * appSchemeInfo and finishes at once, so delivery happens in onDestroy. If the history has a top
 * activity, notifySchemeCallback runs the page function appSchemeCB with the stored string on the
 * UI thread and then empties the variable. If not, app initialization is started 100 ms later and
 * the string stays stored. hasPendingScheme and checkStartFromOtherApp let other code deliver a
 * string still waiting in that variable.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import java.util.Set;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeActivity extends Activity {
	public static final String TAG = "SchemeActivity";

	/**
	 * Name of the library variable that holds the pending JSON. An empty value means nothing is
	 * pending, which is also how clearSchemeInfo resets it.
	 */
	public static final String APP_SCHEME_INFO_KEY = "appSchemeInfo";


    public CommonLibHandler commonLibHandler;

	public SchemeActivity() {
		commonLibHandler = CommonLibHandler.getInstance();
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * Reads the stored value before posting, so the runnable keeps its own copy. The
	 * clearSchemeInfo call at the end can run before the script does without changing what the
	 * page receives. The top activity is cast to MainActivity to reach its web view.
	 */
	public static void notifySchemeCallback() {
		Log.e(TAG, "callback()");
		final String schemeInfo = CommonLibUtil.getVariable(APP_SCHEME_INFO_KEY);
		final MainActivity topActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();

		topActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String callback = "appSchemeCB";
				// the scheme info is passed as a quoted JavaScript string literal
				String script = String.format("javascript:%s(%s);", callback, JSONObject.quote(String.valueOf(schemeInfo)));
				PLog.e(getTag(), "script = " + script);
				topActivity.getWebView().evaluateJavascript(script, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						PLog.i(getTag(), "onReceiveValue(String value) = " + value);
					}
				});

			}
		});
		clearSchemeInfo();
	}

    public static boolean hasPendingScheme() {
        return !TextUtils.isEmpty(CommonLibUtil.getVariable(APP_SCHEME_INFO_KEY));
    }

    public static void clearSchemeInfo() {
        CommonLibUtil.setVariable(APP_SCHEME_INFO_KEY, "");
    }

    public final void initApp() {
        commonLibHandler.processAppInit(this);
    }


    public final void resetSchemeInfo(String schemeInfo) {
        CommonLibUtil.setVariable(APP_SCHEME_INFO_KEY, schemeInfo);
    }

    /**
     * Delivers only when a non-empty value is stored, so calling it with nothing pending has no
     * effect.
     */
    public static void checkStartFromOtherApp() {
        if (hasPendingScheme()) {
            notifySchemeCallback();
        }
    }


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate(Bundle savedInstanceState) = " + savedInstanceState);
		super.onCreate(savedInstanceState);

		// 캡쳐 허용 확인
		String screen_capture = CommonLibUtil.getUserConfigInfomation("capture", this);
		if (screen_capture.equalsIgnoreCase("Y")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

        Log.e(TAG, "topAct = " + ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity()));
        Log.e(TAG, "commLibHandle.getIsProcessAppInit() = " + commonLibHandler.getIsProcessAppInit());

		Intent intent = getIntent();
		if (intent != null) {
			// Get remote data if necessary
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri uri = intent.getData();
                // get url info
                JSONObject schemeInfo = new JSONObject();
                final Set<String> queryParameterNames = uri.getQueryParameterNames();
                // Each distinct name is copied once with the first value Uri returns for it, so
                // ?a=1&a=2 stores {"a":"1"}.
                for (String key : queryParameterNames) {
                    final String value = uri.getQueryParameter(key);

                    try {
                        schemeInfo.put(key, value);
                    } catch (JSONException e) {
                        PLog.w(TAG, "예외 발생");
                    }
                }
                // Replaces any value still pending. A link without a query stores "{}", which is
                // non-empty and so still counts as pending.
                resetSchemeInfo(schemeInfo.toString());
			}
		}
		finish();
	}

	@Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
		super.onDestroy();

        MainActivity topActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
        Log.e(TAG, "topAct = " + topActivity);
        // No top activity means no page to call. Initialization is posted on the main looper 100
        // ms after this activity is destroyed, leaving the stored value for later delivery.
        if (topActivity == null) {
            Handler handler = new Handler(this.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initApp();
                }
            }, 100);
        } else {
            notifySchemeCallback();
        }
    }

	@Override
	public void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent(Intent intent) = " + intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
        PLog.i(TAG, "onPause()");
		super.onPause();
		if (!CommonLibUtil.getUserConfigInfomation("capture", this).equalsIgnoreCase("Y")) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	public void onResume() {
        PLog.i(TAG, "onResume()");
		super.onResume();

		// 캡쳐 허용 확인
		String screen_capture = CommonLibUtil.getUserConfigInfomation("capture", this);
		if (screen_capture.equalsIgnoreCase("Y")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}
}
