/*
 * Launches two web view activities for a calling Activity, and turns the identity-verification
 * activity's result into a JSON response for a stored listener. startNiceWebViewActivity saves the
 * listener and starts that activity for a result. The host must then forward its onActivityResult
 * here, where the result is parsed and handed to the listener once. One shared instance holds the
 * listener, so a second call made before the result arrives replaces the first listener.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.Intent;

import kr.go.tornelin.seoulwallet.BaseActivity;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  1. 본인 확인(nice) 웹뷰 액티비티 호출
 *  2. 전자문서 공통 웹뷰 액티비티 호출
 *  3. 기프티쇼 호출 요청 로그
 */
public class CustomWebViewManager extends NativeBase {
	
//<singleton-----------------------------------------------------------
	public static CustomWebViewManager instance = null;
	
	/**
	 * Creates the one shared instance on first use; synchronized so that callers on different
	 * threads get the same object.
	 */
	public static synchronized CustomWebViewManager getInstance() {
		if (instance == null) {
			instance = new CustomWebViewManager();
		}
		return instance;
	}
//-----------------------------------------------------------singleton>

	public static final String LOG_TAG = "CustomWebViewManager";

	/**
	 * Message and code sent when the identity activity returns anything other than RESULT_OK.
	 */
	public static final String RESULT_MSG_CANCEL = "사용자 취소";
	public static final int RESULT_CODE_ERR_CANCEL = -1000;

	/**
	 *  전자문서 공통 웹뷰 액티비티 호출
	 */
	public void startViewElecDocActivity(final Activity activity, final String url) {

		PLog.i(LOG_TAG, "startViewElecDocActivity(Activity activity, final String url) = " + url);

		Intent intent = new Intent(activity, ViewElecDocActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 *  본인 확인(nice) 웹뷰 액티비티 호출
	 */
	public void startNiceWebViewActivity(final Activity activity, final String params, final ResultListener resultListener) {
		
		PLog.i(LOG_TAG, "startNiceWebViewActivity(Activity activity, final String params, final ResultListener resultListener)");
		PLog.d(LOG_TAG, "params = " + params);
		PLog.d(LOG_TAG, "resultListener = " + resultListener);

		// Stored before parsing so that the error codes sent below, and the later activity result,
		// can reach this listener.
		this.resultListener = resultListener;

		String interfaceName = null;
		String url = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(params);
			interfaceName = jsonObject.getString("interface_name");
			url = jsonObject.getString("url");
		} catch (JSONException jsonEx) {
			PLog.e(LOG_TAG, "catch (JSONException jsonEx) {");
			// Malformed JSON, or a missing interface_name or url key, gives -101; any other
			// exception while parsing gives -100.
			sendErrorCode(-101L);
			return;
		} catch (Exception ex) {
			PLog.e(LOG_TAG, "catch (Exception ex) {");
			sendErrorCode(-100L);
			return;
		}
		if (!jsonObject.has("interface_name") || !jsonObject.has("url")) {
			sendErrorCode(-101L);
			return;
		}
		
		Intent intent = new Intent(activity, NiceWebViewActivity.class);
		intent.putExtra("interface_name", interfaceName);
		intent.putExtra("url", url);
		// title is optional: when the key is absent, the extra is put as null.
		String title = null;
		try {
			title = jsonObject.getString("title");
		} catch (JSONException e) {
			PLog.e(LOG_TAG, "} catch (JSONException e) {");
		}
		intent.putExtra("title", title);
		String childrenYn = null;
		try {
			childrenYn = jsonObject.getString("childrenYn");
		} catch (JSONException e) {
			PLog.e(LOG_TAG, "} catch (JSONException e) {");
			// childrenYn defaults to "N" when the key is absent.
			childrenYn = "N";
		}
		intent.putExtra("childrenYn", childrenYn);
		// Request code REQ_CODE_NICE_WEB must match the check in onActivityResult.
		activity.startActivityForResult(intent, BaseActivity.REQ_CODE_NICE_WEB); //NiceWebViewActivity 호출
	}
	
	/**
	 *  본인 확인(nice) 액티비티 결과 파싱
	 */
	public static void parseNiceResultData(JSONObject jsonResponse, Intent data) {
		// Expects resultData to be a JSON string with code, msg and NICE_DATA, where NICE_DATA is
		// itself a JSON string, e.g. {"code":0,"msg":"ok","NICE_DATA":"{...}"}.
		String resultData = data.getStringExtra("resultData");

		try {
			JSONObject jsonObject = new JSONObject(resultData);
			int code = jsonObject.getInt("code");
			String msg = jsonObject.getString("msg");
			String NICE_DATA = jsonObject.getString("NICE_DATA");
			JSONObject NICE_DATA_JSON = new JSONObject(NICE_DATA);
			// Every field is read before anything is written, so if any field is missing or
			// NICE_DATA is not valid JSON, jsonResponse stays empty.
			makeResultCode(jsonResponse, code);
			makeResultMessage(jsonResponse, msg);
			jsonResponse.put("resultData", NICE_DATA_JSON);
		} catch (JSONException e) {
			PLog.e(LOG_TAG, "catch (JSONException e) {");
		}
	}

	/**
	 * 기프티쇼 호출 요청을 로그로만 남긴다
	 */
	public void startGiftiShowActivity(Activity activity, final String url) {
		// Only logs the URL; no activity is started.
		PLog.i(LOG_TAG, "startGiftiShowActivity(Activity activity, final String url) = " + url);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		PLog.i(LOG_TAG, "onActivityResult(int requestCode, int resultCode, Intent data)");
		PLog.d(LOG_TAG, "requestCode = " + requestCode);
		PLog.d(LOG_TAG, "resultCode = " + resultCode);
		PLog.d(LOG_TAG, "data = " + data);

		// Results for other request codes are ignored, so the host can forward every result here.
		if (requestCode == BaseActivity.REQ_CODE_NICE_WEB) {//NiceWebViewActivity 호출
			if (resultCode == Activity.RESULT_OK) {
				JSONObject jsonResponse = new JSONObject();
				parseNiceResultData(jsonResponse, data);

				ResultListener listener = this.resultListener;
				if (listener != null) {
					listener.onResult(jsonResponse);
					// Cleared after one delivery so that a later result cannot reach the same
					// listener again.
					this.resultListener = null; //콜백 초기화
				}
			} else {
				//nice 본인 인증 취소
				sendErrorMessage(RESULT_CODE_ERR_CANCEL, RESULT_MSG_CANCEL);
			}
		}
	}

}
