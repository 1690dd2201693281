package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.Intent;

import com.fenmezo.alink.ALinkClientManager;

import m.client.android.library.core.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the payload read from a QR code to an A-Link NFC tag: ALinkClientManager's NFC screen
 * sends it, and its result comes back by request code 9823.
 */
public class ALinkQrToNfc extends NativeBase {

	public static final String TAG = "ALinkQrToNfc";

	/** ALinkClientManager's success result */
	public static final int RESULT_CONNECTION_SUCCESS = 9999;

	public static final String[] QR_TO_NFC_KEYS = {"tag_id", "partner_code", "access_key", "payload"};

	/**
	 * One shared instance, so onActivityResult reaches the object that holds the listener of the
	 * request in progress.
	 */
	public static ALinkQrToNfc instance = null;

	public static synchronized ALinkQrToNfc getInstance() {
		if (instance == null) {
			instance = new ALinkQrToNfc();
		}
		return instance;
	}

	/**
	 * @param params json (tag_id, partner_code, access_key, payload[, tag_serial, card_brand])
	 */
	public void qrToNfc(Activity activity, String params, ResultListener resultListener) {
		PLog.i(TAG, "qrToNfc(Activity activity, String params, ResultListener resultListener)");
		PLog.d(TAG, "params = " + params);

		// Stored before parsing, so a malformed request is still answered with -101.
		this.resultListener = resultListener;

		ALinkClientManager.ALinkClientParam param = new ALinkClientManager.ALinkClientParam();
		try {
			// A missing tag_id, partner_code, access_key or payload fails like bad JSON and
			// answers -101. tag_serial and card_brand may be absent and then stay null.
			JSONObject jsonObject = parseParams(params, QR_TO_NFC_KEYS);
			param.tag_id = jsonObject.getString("tag_id");
			param.partner_code = jsonObject.getString("partner_code");
			param.access_key = jsonObject.getString("access_key");
			param.payload = jsonObject.getString("payload");
			param.tag_serial = jsonObject.optString("tag_serial", null);
			param.card_brand = jsonObject.optString("card_brand", null);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorMessage(-101L, "요청 파라미터 오류 - 잘못된 JSON 형식");
			return;
		}

		// The answer comes later through onActivityResult, not from this call.
		ALinkClientManager.sendPayload(activity, param);
	}

	/**
	 * Answers {"code":0, "param":...} when the payload was sent, else the NFC screen's result code
	 * (901 no NFC, 902 NFC off, 905 cancelled, ...) with its "param".
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PLog.i(TAG, "onActivityResult(int requestCode, int resultCode, Intent data) = " + requestCode + " / " + resultCode);

		// Results meant for other screens pass through here and are left alone.
		if (requestCode != ALinkClientManager.REQUESTCODE_ALINK_CLIENT_MANAGER) {
			return;
		}

		JSONObject result = new JSONObject();
		// 9999 maps to 0; any other result code is sent as it came, e.g. 905.
		makeResultCode(result, resultCode == RESULT_CONNECTION_SUCCESS ? 0L : resultCode);
		try {
			// Without data, "param" is "".
			result.put("param", data != null ? data.getStringExtra("param") : "");
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
		}
		sendResult(result, true);
	}
}
