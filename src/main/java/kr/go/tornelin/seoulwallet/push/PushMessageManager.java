/*
 * Hands a tapped push message to the hybrid web page. The launch activity stores the intent's
 * JSON, type and status as pending library variables. It then delivers them at once when the
 * framework's main activity is on top and the extension class package is set; otherwise it starts
 * app initialization and leaves them pending for checkStartFromPushNotiClick. Delivery calls the
 * page's pushCallBackFunction with the payload plus type and status, then clears the pending
 * variables.
 */
package kr.go.tornelin.seoulwallet.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;
import m.client.push.library.PushManager;
import m.client.push.library.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager extends Activity {

	public final static String TAG = PushMessageManager.class.getSimpleName();
	public final static String PUSH_CALLBACK_FUNCTION = "pushCallBackFunction";

	public CommonLibHandler mCommLibHandle = CommonLibHandler.getInstance();
	public PushManager pushManager = PushManager.getInstance();

	public static String getTag() {
		return TAG;
	}

	/**
	 * An empty payload counts as nothing pending, which is also the state clearPendingPush leaves
	 * behind.
	 */
	public static boolean hasPendingPush() {
		String strPush = CommonLibUtil.getVariable("payload");
		return !TextUtils.isEmpty(strPush);
	}

	public static void clearPendingPush() {

		CommonLibUtil.setVariable("payload", "");
		CommonLibUtil.setVariable("type", "");
		CommonLibUtil.setVariable("status", "");
	}

	public static void savePendingPush(String payload, String type, String status) {

		CommonLibUtil.setVariable("payload", payload);
		CommonLibUtil.setVariable("type", type);
		CommonLibUtil.setVariable("status", status);

	}

	/**
	 * 저장된 푸시 데이터가 있으면 웹 페이지의 콜백 함수로 전달한다.
	 */
	public static void checkStartFromPushNotiClick() {

		if (hasPendingPush()) {
			try {

				sendPushCallback();

			} catch (JSONException e) {
				Log.e(TAG, "catch (JSONException e) {");
			}
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate(Bundle savedInstanceState)");
		
		super.onCreate(savedInstanceState);

		// equalsIgnoreCase is called on the returned value, so this relies on the lookup returning
		// non-null, and both "y" and "Y" turn FLAG_SECURE on.
		String is_capture = CommonLibUtil.getUserConfigInfomation("capture", this);

		// FLAG_SECURE follows the capture setting; it is applied again in onResume.
		if (is_capture.equalsIgnoreCase("Y")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();

		String notification = intent.getStringExtra("JSON");
		String pushType = intent.getStringExtra("PUSH_TYPE");
		String pushStatus = intent.getStringExtra("PUSH_STATUS");
		String pushOriginData = intent.getStringExtra("ENCRYPT");

		Logger.i("############[Push Data]############");
		Logger.i("# OriginData [ " + pushOriginData + " ]");
		Logger.i("# notification [ " + notification + " ]");
		Logger.i("# pushStatus [ " + pushStatus + " ]");
		Logger.i("# pushType [ " + pushType + " ]");

		pushManager.setPushJsonData(this, notification);

		// A launch without PUSH_STATUS is stored as "START", so the page gets that status rather
		// than null.
		if (pushStatus == null) {
			pushStatus = "START";
		}

		PushMessageManager.savePendingPush(notification, pushType, pushStatus);

		// The cast assumes the top activity is the framework's MainActivity. A null result means
		// no web page is up yet, which routes to processAppInit and leaves the push pending.
		MainActivity topActivity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();

		Log.e(TAG, "mCommLibHandle.g_strExtWNIClassPackageName = " + mCommLibHandle.g_strExtWNIClassPackageName);
		Log.e(TAG, "topActivity = " + topActivity);

		if(mCommLibHandle.g_strExtWNIClassPackageName != null && topActivity != null) {

			try {
				sendPushCallback();
			} catch (JSONException e) {
				Log.e(TAG, "catch (JSONException e) {");
			}
		} else {
			mCommLibHandle.processAppInit(PushMessageManager.this);
		}

		// Finishing at once makes this activity a pass-through; the stored variables, not this
		// instance, carry the push onward.
		finish();

	}

	@Override
	public void onPause() {

		PLog.i(TAG, "onPause()");
		super.onPause();
		// The flag is only cleared on pause; when capture is "Y" it stays set, and onResume
		// reapplies the setting either way.
		if (!CommonLibUtil.getUserConfigInfomation("capture", this).equalsIgnoreCase("Y")) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	public void onResume() {
		PLog.i(TAG, "onResume()");
		super.onResume();

		String is_capture = CommonLibUtil.getUserConfigInfomation("capture", this);

		if (is_capture.equalsIgnoreCase("Y")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * 저장된 푸시 데이터를 웹 페이지의 pushCallBackFunction() 함수로 전달하고 저장된 데이터를 지운다.<br>
	 * 
	 * @throws JSONException
	 */
	public static void sendPushCallback() throws JSONException {
		Log.e(TAG, "callback(String payload, String type, String status)");

		String strPush = CommonLibUtil.getVariable("payload");
		String strType = CommonLibUtil.getVariable("type");
		String strStatus = CommonLibUtil.getVariable("status");

		final MainActivity activity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
		// An empty or malformed payload throws here, before clearPendingPush runs, so the pending
		// data remains for a later call.
		final JSONObject pushData = new JSONObject(strPush);

		// For example, payload {"id":"7"} with type "UPNS" and status "START" becomes
		// {"id":"7","type":"UPNS","status":"START"}.
		try {
			pushData.put("type", strType);
			pushData.put("status", strStatus);
			Log.e(TAG, "Push message!!" + pushData.toString());
		} catch (JSONException e1) {
			Log.e(TAG, "catch (JSONException e) {");
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The toString() of pushData is spliced in as a JavaScript object literal, so the
				// page function receives an object rather than a string.
				activity.getWebView().evaluateJavascript("javascript:" + PUSH_CALLBACK_FUNCTION + "(" + pushData + ");",
						new ValueCallback<String>() {

							@Override
							public void onReceiveValue(String value) {

								PLog.i(getTag(), "onReceiveValue(String value) = " + value);
							}
						});
			}
		});

		// Clearing runs right after the runnable is posted and possibly before the script runs.
		// The runnable has already captured pushData, so it is unaffected.
		clearPendingPush();
	}
}
