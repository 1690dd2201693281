package kr.go.tornelin.seoulwallet.nativeex;

import org.json.JSONException;
import org.json.JSONObject;

import m.client.android.library.core.utils.PLog;

/**
 * Base of the native managers behind ExtendWNInterface: each keeps the listener of the request
 * in progress and answers it with a JSON object holding "code" (0 on success), "msg" and data.
 */
public class NativeBase {

	public static final String LOG_TAG = "NativeBase";

	public static final String KEY_CODE = "code";
	public static final String KEY_MSG = "msg";

	/**
	 * May be called several times with partial results, then once with the complete one.
	 */
	public interface ResultListener {
		void onResult(JSONObject result);
	}

	/** Listener of the request in progress. */
	public ResultListener resultListener;

	/**
	 * A failing put is only logged, so the result may go out without a code.
	 */
	public static void makeResultCode(JSONObject json, long code) {
		try {
			json.put(KEY_CODE, code);
		} catch (JSONException e) {
			PLog.e(LOG_TAG, "makeResultCode " + e);
		}
	}

	public static void makeResultMessage(JSONObject json, String msg) {
		try {
			json.put(KEY_MSG, msg);
		} catch (JSONException e) {
			PLog.e(LOG_TAG, "makeResultMessage " + e);
		}
	}

	/**
	 * Parses the request JSON; a key of keys that the request lacks fails like malformed JSON.
	 */
	public JSONObject parseParams(String params, String[] keys) throws JSONException {
		// Throws JSONException when params is not a JSON object.
		JSONObject json = new JSONObject(params);
		if (keys != null) {
			for (String key : keys) {
				if (!json.has(key)) {
					throw new JSONException("missing parameter: " + key);
				}
			}
		}
		return json;
	}

	/**
	 * Hands result to the listener of the request in progress; a finished request (complete)
	 * drops its listener, a partial one (e.g. keypad input so far) keeps it.
	 */
	public void sendResult(JSONObject result, boolean complete) {
		// Read once into a local so the field is cleared before the call. A listener that starts a
		// new request from onResult keeps its new listener.
		ResultListener listener = resultListener;
		PLog.i(LOG_TAG, "sendResult(" + result + ", " + complete + ") listener = " + listener);
		// With no request in progress, the result is dropped.
		if (listener == null) {
			return;
		}
		if (complete) {
			resultListener = null;
		}
		listener.onResult(result);
	}

	/**
	 * Same as sendResult.
	 */
	public void sendJsonResult(JSONObject result, boolean complete) {
		sendResult(result, complete);
	}

	public void sendResultJson(JSONObject result, boolean complete) {
		sendResult(result, complete);
	}

	public void sendErrorResult(long code) {
		JSONObject json = new JSONObject();
		makeResultCode(json, code);
		sendResult(json, true);
	}

	public void sendError(long code) {
		sendErrorResult(code);
	}

	public void sendErrorCode(long code) {
		sendErrorResult(code);
	}

	public void sendErrorMessage(long code, String msg) {
		JSONObject json = new JSONObject();
		makeResultCode(json, code);
		makeResultMessage(json, msg);
		sendResult(json, true);
	}

	/**
	 * The int code is widened to long.
	 */
	public void sendErrorResultWithMessage(int code, String msg) {
		sendErrorMessage(code, msg);
	}

	/**
	 * Answers with the code and message a library callback gave, as they came.
	 */
	public void sendCodeAndMessage(String code, String msg) {
		// Unlike the other senders, code goes out as a string, e.g. "code":"0" rather than
		// "code":0.
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_CODE, code);
			json.put(KEY_MSG, msg);
		} catch (JSONException e) {
			PLog.e(LOG_TAG, "sendCodeAndMessage " + e);
		}
		sendResult(json, true);
	}

	public void sendSuccess() {
		JSONObject json = new JSONObject();
		makeResultCode(json, 0L);
		sendResult(json, true);
	}

	/**
	 * value sits beside code 0; a key of "code" or "msg" would replace that field.
	 */
	public void sendSuccessValue(String key, String value) {
		JSONObject json = new JSONObject();
		makeResultCode(json, 0L);
		try {
			json.put(key, value);
		} catch (JSONException e) {
			PLog.e(LOG_TAG, "sendSuccessValue " + e);
		}
		sendResult(json, true);
	}
}
