package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runtime permissions asked for by the page. The answer of the request (request code 1000) comes
 * back through the screen's onRequestPermissionsResult.
 */
public class PermissionManager extends NativeBase {

	public static final String TAG = "PermissionManager";

	public static final int REQ_CODE_PERMISSIONS = 1000;
	public static final String KEY_PERMISSIONS = "permissions";
	public static final String[] REQUEST_PERMISSIONS_KEYS = {KEY_PERMISSIONS};

	/**
	 * One shared instance, so the screen's onRequestPermissionsResult reaches the listener that
	 * requestPermissions stored.
	 */
	public static PermissionManager instance = null;

	public static synchronized PermissionManager getInstance() {
		if (instance == null) {
			instance = new PermissionManager();
		}
		return instance;
	}

	/**
	 * Checks only; it never asks the user.
	 */
	public boolean hasPermission(Activity activity, String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * @param params json {"permissions":["android.permission.CAMERA", ...]}
	 */
	public void requestPermissions(Activity activity, String params, ResultListener resultListener) {
		PLog.i(TAG, "requestPermissions(Activity activity, String params, ResultListener resultListener)");
		PLog.d(TAG, "params = " + params);

		// Stored before parsing, so a malformed request is still answered with -101.
		this.resultListener = resultListener;

		String[] permissions;
		try {
			// A missing "permissions" key, or a value that is not an array, also ends in -101.
			JSONArray jsonArray = parseParams(params, REQUEST_PERMISSIONS_KEYS).getJSONArray(KEY_PERMISSIONS);
			permissions = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				permissions[i] = jsonArray.getString(i);
			}
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
			sendErrorMessage(-101L, "요청 파라미터 오류 - 잘못된 JSON 형식");
			return;
		}

		ActivityCompat.requestPermissions(activity, permissions, REQ_CODE_PERMISSIONS);
	}

	/**
	 * Answers {"code":0, "permissions":{name:"Y"|"N", ...}} when every permission was granted,
	 * else code -1 with the same map.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PLog.i(TAG, "onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) = " + requestCode);

		// Other request codes belong to other callers and are left alone.
		if (requestCode != REQ_CODE_PERMISSIONS) {
			return;
		}

		JSONObject result = new JSONObject();
		JSONObject granted = new JSONObject();
		// Starts false for an empty list, so an interrupted request, which returns no permissions,
		// answers -1.
		boolean allGranted = permissions.length > 0;
		try {
			for (int i = 0; i < permissions.length; i++) {
				// A missing grant result counts as denied, so a short grantResults array cannot
				// throw.
				boolean isGranted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
				granted.put(permissions[i], isGranted ? "Y" : "N");
				allGranted &= isGranted;
			}
			result.put(KEY_PERMISSIONS, granted);
		} catch (JSONException e) {
			PLog.e(TAG, "catch (JSONException e) {");
		}
		// The code is always set, even if building the map failed.
		makeResultCode(result, allGranted ? 0L : -1L);
		sendResult(result, true);
	}
}
