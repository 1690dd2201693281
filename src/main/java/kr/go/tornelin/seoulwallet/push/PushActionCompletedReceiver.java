package kr.go.tornelin.seoulwallet.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import m.client.library.plugin.push.PushUiHandler_basic;

import org.json.JSONObject;

/**
 * Broadcast receiver for "<pkg>.ACTION_COMPLETED": the push library's answer to a request made for
 * the page (BUNDLE names the request, RESULT holds the result map) goes to PushUiHandler_basic,
 * which calls the page's callback.
 */
public class PushActionCompletedReceiver extends BroadcastReceiver {

	/**
	 * Keys are matched exactly against the BUNDLE extra, leading dot included. A request not
	 * listed here is dropped without a callback.
	 */
	private static final Map<String, Integer> WHAT = new HashMap<String, Integer>();

	static {
		WHAT.put(".REG_PUSHSERVICE", PushUiHandler_basic.REG_PUSHSERVICE_COMPLETED);
		WHAT.put(".REG_USER", PushUiHandler_basic.REG_PUSHUSER_COMPLETELED);
		WHAT.put(".UNREG_PUSHSERVICE", PushUiHandler_basic.UNREG_PUSHSERVICE_COMPLETED);
		WHAT.put(".SEND_MESSAGE", PushUiHandler_basic.SEND_MESSAGE_COMPLETED);
		WHAT.put(".REG_SERVICE_AND_USER", PushUiHandler_basic.REG_SERVICEANDUSER_COMPLETED);
		WHAT.put(".REG_GROUP", PushUiHandler_basic.REG_GROUP_COMPLETED);
		WHAT.put(".UNREG_GROUP", PushUiHandler_basic.UNREG_GROUP_COMPLETED);
		WHAT.put(".INITBADGENO", PushUiHandler_basic.INIT_BADGE_COMPLETED);
		WHAT.put(".READ_CONFIRM", PushUiHandler_basic.READ_MESSAGE_COMPLETED);
		WHAT.put(".UNREG_USER", PushUiHandler_basic.UNREG_PUSHUSER_COMPLETED);
		WHAT.put(".GET_REGISTERED", PushUiHandler_basic.GET_REGISTERED);
	}

	public static PushUiHandler_basic handler;

	@Override
	public void onReceive(Context context, Intent intent) {
		String bundle = intent.getStringExtra("BUNDLE");
		Integer what = bundle == null ? null : WHAT.get(bundle);
		if (what == null) {
			return;
		}
		if (handler == null) {
			handler = new PushUiHandler_basic();
		}
		try {
			// The message object is the JSON string from toJson. A null or malformed RESULT throws
			// there, is logged here, and the page gets no callback.
			handler.sendMessage(Message.obtain(handler, what, toJson(intent.getStringExtra("RESULT"))));
		} catch (Exception e) {
			Log.e("PushActionCompleted", "bad result for " + bundle + ": " + e.getMessage());
		}
	}

	/**
	 * The action receivers send the result map as Map.toString(), e.g.
	 * "{RESULT_CODE=400, RESULT_MSG=인증키 오류: timeout}"; the handler reads JSON.
	 */
	public static String toJson(String result) throws Exception {
		JSONObject json = new JSONObject();
		String s = result.trim();
		if (s.startsWith("{") && s.endsWith("}")) {
			s = s.substring(1, s.length() - 1);
		}
		// A blank result, or "{}", gives an empty JSON object.
		if (s.isEmpty()) {
			return json.toString();
		}
		// Splits only at ", " followed by an uppercase key and "=", so commas inside a value stay.
		// "RESULT_CODE=400, RESULT_MSG=a, b" gives {"RESULT_CODE":"400","RESULT_MSG":"a, b"}. All
		// values become strings.
		for (String pair : s.split(", (?=[A-Z_]+=)")) {
			// Splits at the first "=", so a value may itself contain "=".
			int idx = pair.indexOf('=');
			json.put(pair.substring(0, idx), pair.substring(idx + 1));
		}
		return json.toString();
	}
}
