/*
 * Static helpers shared by the push library: typed settings storage, receiver registration and
 * broadcast dispatch, device and app identifiers, token requests and message de-duplication. Each
 * typed getter and setter routes by two flags: KEY_IS_ENCRYPTION in the plain USER_PUSH_CONFIG
 * store selects plain storage when false, and otherwise the config's security-indexes flag picks
 * either the EncryptedSharedPreferences file or PUSH_CONFIG_40, which is read with a fallback to
 * the older PUSH_CONFIG store. sendBroadcast resolves receiver class names from
 * broadcastReceiverPaths or the per-action manifest lists, instantiates them by reflection,
 * registers them with LocalBroadcastManager and caches the instances in process-wide static maps.
 * Most storage paths call PushHandler's getPushConfigInfo, so that config must be obtainable for
 * the context.
 */
package m.client.push.library.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import m.client.push.library.PushHandler;
import m.client.push.library.PushManager;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.implement.OnTokenListener;
import m.client.push.library.network.PushConnectivityManager;
import m.client.push.library.receiver.GcmActionReceiver;
import m.client.push.library.receiver.ServiceHandleReceiver;
import m.client.push.library.receiver.UpnsActionReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 이 클래스는 {@link PushHandler} 클래스에서 사용되는 다양한 기능들에 대한 메소드가 정의된 클래스이다.
 * @see PushHandler
 */
public class PushUtils {

	/**
	 * In-memory STB device id, set by setStbDeviceId (from setEtcParamSettings) and read by
	 * getDeviceId for the "stb" device type; null until set.
	 */
	public static String mStbDeviceId;
	/**
	 * In-memory STB id set by setStbId; createStbDeviceUUID prefers it over the stored STB_ID.
	 */
	public static String mStdId;

	public static String upnsPrefix = ".UPNS_";
	public static String gcmPrefix = ".GCM_";

	/**
	 * Path key (such as "upns-action-receiver-path") to the receiver instance registered under it;
	 * a key present here is what stops a second LocalBroadcastManager registration.
	 */
	public static final HashMap<String, BroadcastReceiver> broadcastReceivers = new HashMap<>();
	/**
	 * Path key to the receiver class name to instantiate by reflection; filled by
	 * registerReceiverPaths, which never overwrites an entry.
	 */
	public static final HashMap<String, String> broadcastReceiverPaths = new HashMap<>();

	/**
	 * Per-action lists: class names supplied through putPathAndroidManifestReceiver, and the
	 * instances built from them and cached by registerAndBroadCastForAndroidManifest.
	 */
	public static HashMap<String, ArrayList<String>> pathAndroidManifestReceivers = new HashMap<>();
	public static HashMap<String, List<BroadcastReceiver>> objectAndroidManifestReceivers = new HashMap<>();

	public static boolean isJsonType = false;

	/**
	 * When true, token failures are uploaded through LogNetworkManager by FcmTokenTask and
	 * TokenCompletedListener.
	 */
	public static boolean mIsSendLog = false;

	/**
	 * In-memory store behind getVariable and setVariable; it is not persisted, and with security
	 * enabled it holds encrypted keys and values.
	 */
	public static HashMap<String, String> mHashMap = new HashMap<String, String>();

	/**
	 * Field names of each entry in the KEY_FCM_SEQNOS JSON array, for example
	 * {"id":"123","time":<millis>}.
	 */
	public static final String ID_KEY = "id";
	public static final String TIME_KEY = "time";

	/**
	 * App 설정값이 저장된 Preference를 반환하는 메소드.
	 * @param context an Application Context.
	 * @return the specified return value of the SharedPreferences type.
	 */
	public static SharedPreferences getPushConfigPreferences(Context context) {
		if (context == null) {
			return null;
		}

		// Legacy settings store; the typed getters read it only when a key is absent from
		// PUSH_CONFIG_40.
		return context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG",
				Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Seeds broadcastReceiverPaths with the library's default receiver classes: for UPNS all three
	 * path keys, for GCM/FCM only the action-receiver key. Existing entries are kept, so a path
	 * set earlier takes priority over these defaults.
	 */
	public static void registerReceiverPaths(Context context,boolean gcm) {
		if (context == null) {
			return;
		}

		if (!gcm) {
			String[] UPNS_KEYS = {"service-handler-path", "fcm-action-receiver-path", "upns-action-receiver-path"};
			String[] UPNS_ACTIONS = {ServiceHandleReceiver.class.getCanonicalName(),
					GcmActionReceiver.class.getCanonicalName(),
					UpnsActionReceiver.class.getCanonicalName()};


			// UPNS_KEYS[i] pairs with UPNS_ACTIONS[i] by index, so both arrays must keep the same
			// length and order.
			for (int i = 0; i < UPNS_KEYS.length; i++) {
				if(!getPathBroadCasstReceiver().containsKey(UPNS_KEYS[i])) {
					getPathBroadCasstReceiver().put(UPNS_KEYS[i], UPNS_ACTIONS[i]);
					Logger.v(UPNS_ACTIONS[i]);
				}
			}
		} else {
			String[] FCM_KEYS = {"fcm-action-receiver-path"};
			String[] FCM_ACTIONS = {GcmActionReceiver.class.getCanonicalName()};

			if (!getPathBroadCasstReceiver().containsKey(FCM_KEYS[0])) {
				getPathBroadCasstReceiver().put(FCM_KEYS[0], FCM_ACTIONS[0]);
				Logger.v(FCM_ACTIONS[0]);
			}
		}
	}

	/**
	 * Registers one UpnsActionReceiver and one GcmActionReceiver for "<package>.ACTION_UPNS" and
	 * "<package>.ACTION_GCM". New instances are created on every call, but a path key already in
	 * broadcastReceivers is skipped, so each action is registered at most once per process.
	 */
	public static void registerLocalReceivers(Context context) {
		if (context == null) {
			return;
		}

		BroadcastReceiver upnsReceiver = new UpnsActionReceiver();

		BroadcastReceiver fcmReceiver = new GcmActionReceiver();

		BroadcastReceiver[] receivers = new BroadcastReceiver[]{upnsReceiver, fcmReceiver};
		String[] actions = new String[]{".ACTION_UPNS", ".ACTION_GCM"};
		String[] paths = new String[]{"upns-action-receiver-path", "fcm-action-receiver-path"};

		for (int i = 0; i < receivers.length; i++) {

			BroadcastReceiver receiver = receivers[i];
			IntentFilter intentFilter = new IntentFilter();

			String action = actions[i];
			String path = paths[i];

			intentFilter.addAction(context.getPackageName() + action);

			if (!getObjectBroadCasstReceiver().containsKey(path)) {
				Logger.i(receiver.getClass().getName() + "filter [" +
						intentFilter.getAction(0) + "]");
				LocalBroadcastManager.getInstance(context)
						.registerReceiver(receiver, intentFilter);
				getObjectBroadCasstReceiver().put(path, receiver);
			}
		}
	}

	/**
	 * Reads KEY_IS_SECURITY through the routed getter with default true, so AES key/value
	 * encryption in PUSH_CONFIG_40 stays on unless the flag is stored as false.
	 */
	public static boolean isSecurityEnabled(Context context) {
		return getBoolFromStorage("KEY_IS_SECURITY", context, true);
	}

	/**
	 * 파일의 내용을 추출하는 기능.
	 * @param filePath the specified file path.
	 * @return the string value of file data.
	 * @throws java.io.IOException an I/O exception of some sort has occurred.
	 */
	public static String readFileToString(String filePath) throws IOException {
		// Reads the whole file in 1024-char chunks using FileReader's platform default charset.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	public static boolean getBoolFromStorage(String key, Context context) {
		try {
			// A missing key reads as true here, while the int and long wrappers below default to
			// 0; an exception also yields the default.
			return getBoolFromStorage(key, context, true);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return true;
		}
	}

	public static int getIntFromStorage(String key, Context context) {
		try {
			return getIntFromStorage(key, context, 0);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return 0;
		}
	}

	public static long getLongFromStorage(String key, Context context) {
		try {
			return getLongFromStorage(key, context, (long) 0);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return (long) 0;
		}
	}

	public static String getStringFromStorage(String key, Context context) {
		try {
			// With USE_DUMY stored as false, KEY_DUMY reads as empty whatever is stored.
			if(!TextUtils.isEmpty(key) && key.equals("KEY_DUMY") && !getUseDumy(context)) {
				return "";
			}
			return getStringFromStorage(key, context, "");
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return "";
		}
	}

	/**
	 * App 설정값이 저장된 Preference에서 지정된 키에 대한 지정된 타입의 값을 반환하는 메소드.
	 * @param key the specified preference key.
	 * @param context an Application Context.
	 * @param defaultValue the default value of boolean type.
	 * @return the specified return value of the boolean type.
	 */
	public static boolean getBoolFromStorage(String key, Context context,
											 boolean defaultValue) {
		// KEY_IS_ENCRYPTION is read from the plain USER_PUSH_CONFIG store, default true, and
		// decides whether anything beyond plain storage is used.
		String securityKey = "KEY_IS_ENCRYPTION";
		boolean isEncryption = getUserBooleanFromStorage(securityKey, context, true);

		if (!isEncryption) {
			return getUserBooleanFromStorage(key, context, defaultValue);
		}

		// With encryption on and the config's security-indexes flag off, values live in
		// EncryptedSharedPreferences; getBoolSecStorage falls back to the plain store if that file
		// cannot be opened.
		if (!PushHandler.getInstance().getPushConfigInfo(context).getIsSecurityIndexes() && isEncryption) {
			return getBoolSecStorage(key, context, defaultValue);
		}

		// With security indexes on, PUSH_CONFIG_40 is read first and the legacy store only when
		// the key is absent, so a value written by setBoolToStorage takes precedence over an old
		// one.
		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);

			if (pref.contains(key))
				return pref.getBoolean(key, defaultValue);

			SharedPreferences oldPref = getPushConfigPreferences(context);
			return oldPref.getBoolean(key, defaultValue);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return defaultValue;
		}
	}

	/**
	 * App 설정값이 저장된 Preference에서 지정된 키에 대한 지정된 타입의 값을 반환하는 메소드.
	 * @param key the specified preference key.
	 * @param context an Application Context.
	 * @param defaultValue the default value of integer type.
	 * @return the specified return value of the integer type.
	 */
	public static int getIntFromStorage(String key, Context context,
										int defaultValue) {
		String securityKey = "KEY_IS_ENCRYPTION";
		boolean isEncryption = getUserBooleanFromStorage(securityKey, context, true);

		// Same three-way routing as getBoolFromStorage; only the value type differs.
		if (!isEncryption) {
			return getUserIntFromStorage(key, context, defaultValue);
		}

		if (!PushHandler.getInstance().getPushConfigInfo(context).getIsSecurityIndexes() && isEncryption) {
			return getIntSecStorage(key, context, defaultValue);
		}

		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);

			// contains is checked first so that an int stored as 0 in PUSH_CONFIG_40 is returned
			// rather than replaced by a legacy value.
			if (pref.contains(key))
				return pref.getInt(key, defaultValue);

			SharedPreferences oldPref = getPushConfigPreferences(context);
			return oldPref.getInt(key, defaultValue);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return defaultValue;
		}
	}

	/**
	 * App 설정값이 저장된 Preference에서 지정된 키에 대한 지정된 타입의 값을 반환하는 메소드.
	 * @param key the specified preference key.
	 * @param context an Application Context.
	 * @param defaultValue the default value of long type.
	 * @return the specified return value of the long type.
	 */
	public static long getLongFromStorage(String key, Context context,
										  long defaultValue) {
		String securityKey = "KEY_IS_ENCRYPTION";
		boolean isEncryption = getUserBooleanFromStorage(securityKey, context, true);

		// Same routing as the bool and int variants, with setLongToStorage as the matching writer.
		if (!isEncryption) {
			return getUserLongFromStorage(key, context, defaultValue);
		}

		if (!PushHandler.getInstance().getPushConfigInfo(context).getIsSecurityIndexes() && isEncryption) {
			return getLongSecStorage(key, context, defaultValue);
		}

		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);

			if (pref.contains(key))
				return pref.getLong(key, defaultValue);

			SharedPreferences oldPref = getPushConfigPreferences(context);
			return oldPref.getLong(key, defaultValue);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return defaultValue;
		}
	}

	/**
	 * App 설정값이 저장된 Preference에서 지정된 키에 대한 지정된 타입의 값을 반환하는 메소드.
	 * @param key the specified preference key.
	 * @param context an Application Context.
	 * @param defaultValue the default value of String type.
	 * @return the specified return value of the String type.
	 */
	public static String getStringFromStorage(String key, Context context,
											  String defaultValue) {
		// A null context returns defaultValue before any store is touched.
		if (context == null) {
			return defaultValue;
		}

		String securityKey = "KEY_IS_ENCRYPTION";
		boolean isEncryption = getUserBooleanFromStorage(securityKey, context, true);

		if (!isEncryption) {
			return getUserStringFromStorage(key, context, defaultValue);
		}

		if (!PushHandler.getInstance().getPushConfigInfo(context).getIsSecurityIndexes() && isEncryption) {
			return getStringSecStorage(key, context, defaultValue);
		}

		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);

			// In PUSH_CONFIG_40 string entries are stored under an AES-encrypted key with an
			// encrypted value, so the key is encrypted for lookup and the found value decrypted;
			// this relies on encrypt giving the same output for the same key.
			if (isSecurityEnabled(context)) {
				try {
					PushAESUtil aesUtil = PushAESUtil.getInstance(context);
					String event = aesUtil.encrypt(key);

					// If the encrypted key is in neither store, defaultValue itself is passed to
					// decrypt; when that throws, the catch below retries with the plain key.
					String secureKey = aesUtil.decrypt(pref.contains(event) ? pref.getString(
							event, defaultValue) : getPushConfigPreferences(context)
							.getString(event, defaultValue));
					return secureKey;
				} catch (Exception e) {
					PushLog.d("getStringFromStorage",
							"getStringFromStorage packge: " + context.getPackageName()
									+ " - key: " + key
									+ " - value: " + defaultValue);

					// Covers entries written while security was off or values that do not decrypt:
					// the plain key is looked up in both stores.
					return pref.contains(key) ? pref.getString(key, defaultValue)
							: getPushConfigPreferences(context).getString(key, defaultValue);
				}
			} else {
				return pref.contains(key) ? pref.getString(key, defaultValue)
						: getPushConfigPreferences(context).getString(key, defaultValue);
			}
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return defaultValue;
		}
	}

	/**
	 * JSONObject로 부터 해당 키에 대한 값을 반환하는 메소드.(String)
	 * @param jsonData JSONObject.
	 * @param key the specified json object key.
	 * @return String the string vlaue.
	 */
	public static String getStringJson(JSONObject jsonData, String key) {
		return getStringJson(jsonData, key, "");
	}

	public static boolean isDoneRegisterService(Context context) {
		if (context == null) {
			return false;
		}

		// Loads the config on demand so the calls below get a config object.
		if (PushHandler.getInstance().getPushConfigInfo(context) == null) {
			PushHandler.getInstance().initPushConfigInfo(context);
		}

		// Property type "ALL" is checked as such; otherwise the configured push type decides which
		// PSID must be present.
		String pushType = PushHandler.getInstance().getPushConfigInfo(context).getPropertyPushType().equals("ALL")
				? "ALL" :PushHandler.getInstance().getPushConfigInfo(context).getPushType();
		return isDoneRegisterService(context, pushType);
	}


	/**
	 * JSONObject로 부터 해당 키에 대한 값을 반환하는 메소드.(String)
	 * @param jsonData JSONObject.
	 * @param key the specified json object key.
	 * @param defaultValue the default value of 'String' type.
	 * @return String the string vlaue.
	 */
	public static String getStringJson(JSONObject jsonData, String key,
									   String defaultValue) {
		// A missing key gives defaultValue; a JSONException is printed and also leaves
		// defaultValue.
		String value = defaultValue;

		try {
			value = jsonData.has(key) ? jsonData.getString(key) : defaultValue;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}



	/**
	 * Registration counts as done once CUID and the PSID of each active channel are non-empty: all
	 * three for property type ALL, CUID plus GCM_PSID for "GCM", and CUID plus UPNS_PSID for any
	 * other value.
	 */
	public static boolean isDoneRegisterService(Context context, String pushType) {
		boolean result = false;

		if (context == null) {
			return false;
		}

		String cuid = getStringFromStorage("CUID", context, "");

		String upnsPsid = getStringFromStorage("UPNS_PSID", context, "");
		String gcmPsid = getStringFromStorage("GCM_PSID", context, "");

		// The property type ALL is checked first and overrides the pushType argument.
		if(PushHandler.getInstance().getPushConfigInfo(context).getPropertyPushType().equals("ALL")){
			if(!cuid.equals("")&&!upnsPsid.equals("")&&!gcmPsid.equals(""))
				result = true;
		}else if (pushType.equals("GCM")) {
			if(!cuid.equals("")&&!gcmPsid.equals(""))
				result = true;
		} else {
			if(!cuid.equals("")&&!upnsPsid.equals(""))
				result = true;
		}

		return result;
	}

	/**
	 * Assets 폴더에 지정된 이름의 파일이 존재하는지를 확인하는 메소드.
	 * @param context an Application Context.
	 * @param fileName the specified file name.
	 * @return boolean
	 */
	public static boolean checkIfInAssets(Context context, String fileName) {
		if (context == null) {
			return false;
		}

		// Lists only the top level of assets, so a name with a directory part such as
		// res/Manifest.xml does not match here; isExistAssetsFile handles paths.
		AssetManager mang = context.getAssets();
		boolean isExist = false;
		List<String> assetFileNames = null;

		try {
			assetFileNames = Arrays.asList(mang.list(""));
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (assetFileNames != null && assetFileNames.contains(fileName))
			isExist = true;

		return isExist;
	}

	/**
	 * Network 연결 상태를 확인하고 연결이 되어 있지 않은 경우
	 * Network 에러인 "600"을 Resul Code로 전송하는 메소드.
	 * @param context an Application Context.
	 * @return boolean
	 */
	public static boolean checkNetwork(Context context) {
		// Returns false only when the connectivity check reports no connection; if the check
		// itself throws, the method returns true.
		try {
			PushConnectivityManager mConnManager = new PushConnectivityManager(
					context);
			if (!mConnManager.isConnected(context)) {
				PushLog.d("checkNetwork", "Network Error: Not connected.");

				// The failure is reported as an ACTION_COMPLETED broadcast with BUNDLE
				// .NETWORK_CHECK and RESULT_CODE 600, the same channel API results use, so
				// listeners handle it like any completed call.
				JSONObject result = new JSONObject();
				try {
					result.put("RESULT_CODE", "600");
					result.put("RESULT_MSG", "\"Network Error : Not Connected\"");

					Intent LocalComleteIntent = new Intent(context.getPackageName()
							+ ".ACTION_COMPLETED");
					LocalComleteIntent.putExtra("BUNDLE", ".NETWORK_CHECK");
					LocalComleteIntent.putExtra("RESULT", result.toString());
					LocalComleteIntent.putExtra("API_TYPE", PushHandler.getInstance().getPushConfigInfo(context).getPushType());

					sendBroadcast(context, LocalComleteIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}

		return true;
	}

	/**
	 * Completed 이벤트에 대한 유효성 여부를 확인하는 메소드.
	 * @param intent the specified intent.
	 * @param context an Application Context.
	 * @return boolean
	 */
	public static boolean checkValidationOfCompleted(Intent intent, Context context) {
		PushLog.d("MainActivity", "[MainActivity] register action:: " + intent.getAction());
		if (context == null) {
			return false;
		}
		Logger.d(PushHandler.getInstance().getPushConfigInfo(context).getPushType());
		String apiType = intent.getExtras().getString("API_TYPE");
		String pushType = PushHandler.getInstance().getPushConfigInfo(context).getPushType();

		// UPNC is compared as UPNS, so push type "UPNC" with API_TYPE "UPNS" passes; a missing
		// API_TYPE fails.
		if (!TextUtils.isEmpty(pushType) && pushType.equals("UPNC")) {
			pushType = "UPNS";
		}

		if (apiType == null || !apiType.equals(pushType)) {
			Logger.i("worng push type");
			return false;
		}

		if (intent.getStringExtra("BUNDLE") == null) {
			Logger.i("Not Support Bundle ");
			return false;
		}

		if (!intent.getAction().contains(".ACTION_COMPLETED")) {
			Logger.i("worng packege name");
			return false;
		}

		return true;
	}

	/**
	 * 이스케이프된 JSON 문자열을 표준 JSON 문자열로 변환하는 함수.
	 * @param jsonString the specified original json string
	 */
	public static String convertStandardJSONString(String jsonString) {
		// Escaped newlines and returns are parked in placeholders, every backslash is stripped,
		// quotes around braces are removed, then the placeholders are restored. For example
		// {"k":"{\"a\":1}"} becomes {"k":{"a":1}}. Any other escaped character, such as \" inside
		// a plain string value, loses its backslash too.
		jsonString = jsonString.replace("\\n", "^$n^!");
		jsonString = jsonString.replace("\\r", "^$r^!");
		jsonString = jsonString.replace("\\", "");
		jsonString = jsonString.replace("\"{", "{");
		jsonString = jsonString.replace("}\",", "},");
		jsonString = jsonString.replace("}\"", "}");
		jsonString = jsonString.replace("^$n^!", "\\n");
		jsonString = jsonString.replace("^$r^!", "\\r");
		return jsonString;
	}

	/**
	 * Derives a name-based (MD5, version 3) UUID from ANDROID_ID, so the same ANDROID_ID yields
	 * the same id, and the three hashing variants here agree.
	 */
	public static String createMobileDeviceUUID(Context context) {
		if (context == null) {
			return "";
		}

		final String androidId = android.provider.Settings.Secure.getString(context
				.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		String androidIdToUUIDStr = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
		Logger.i("createMobileDeviceUUID: " + androidIdToUUIDStr);
		return androidIdToUUIDStr;
	}

	/**
	 * Same derivation without the null-context guard or logging; getDeviceId uses it from Android
	 * P on.
	 */
	public static String createMobileDeviceUUIDA_Over_PI(Context context) {
		final String androidId = android.provider.Settings.Secure.getString(context
				.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * Same derivation as createMobileDeviceUUID; getDeviceId uses it in child mode without
	 * caching.
	 */
	public static String createMobileDeviceUUIDForChild(Context context) {
		if (context == null) {
			return "";
		}

		final String androidId = android.provider.Settings.Secure.getString(context
				.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		String androidIdToUUIDStr = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
		Logger.i("createMobileDeviceUUID: " + androidIdToUUIDStr);
		return androidIdToUUIDStr;
	}

	/**
	 * Returns the raw ANDROID_ID without hashing; used for the "mobile_old" device type.
	 */
	public static String createMobileDeviceUUID_OLD(Context context) {
		if (context == null) {
			return "";
		}

		String deviceId = android.provider.Settings.Secure.getString(context
				.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Logger.i("createMobileDeviceUUID_OLD: " + deviceId);
		return deviceId;
	}

	/**
	 * Returns the ANDROID_ID-based UUID only when an STB id is available from memory (setStbId) or
	 * the STB_ID setting, otherwise empty; the STB id gates the result but is not part of the
	 * hash.
	 */
	public static String createStbDeviceUUID(Context context) {
		if (context == null) {
			return "";
		}

		String stbId = PushUtils.getStdId();
		if (TextUtils.isEmpty(stbId)) {
			stbId = getStringFromStorage("STB_ID", context);
		}

		if (TextUtils.isEmpty(stbId)) {
			return "";
		}

		String androidId = android.provider.Settings.Secure.getString(context
				.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Logger.i("#######################################################");
		Logger.i("createStbDeviceUUID: androidId:: " + androidId);

		String androidIdToUUIDStr = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
		Logger.i("createStbDeviceUUID: deviceUuid+stbId:: " + androidIdToUUIDStr);
		Logger.i("#######################################################");
		return androidIdToUUIDStr;
	}

	/**
	 * One-time migration tracked by ENCRYPT_VERSION in PUSH_CONFIG_40: each listed key with a
	 * non-empty plain value is rewritten under an encrypted key with an encrypted value and the
	 * plain entry removed. Runs only when KEY_IS_SECURITY is on.
	 */
	public static void encryptSharedInfo(Context context) {
		if (context == null) {
			return;
		}

		boolean isEncrypt = isSecurityEnabled(context);
		if (!isEncrypt) {
			return;
		}

		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);

		PushAESUtil aesUtil = PushAESUtil.getInstance(context);
		Map<String, ?> map = pref.getAll();

		String[] keys = new String[]{
				"CUID",
				"CNAME",
				"UPNS_PSID",
				"GCM_PSID",
				"DEVICE_ID",
				"KEY_DUMY",
				"RECEIVER_SERVER_URL",
				"UPNS_SERVER_URL"
		};

		try {
			int enVersion = pref.getInt("ENCRYPT_VERSION", 0);

			if (enVersion < 1) {
				// An empty store leaves ENCRYPT_VERSION unset, so the migration is attempted again
				// on the next call.
				if (map != null && map.size() > 0) {
					SharedPreferences.Editor editor = pref.edit();

					for (String key : keys) {
						String value = pref.getString(key, "");
						if (!TextUtils.isEmpty(value)) {
							editor.putString(aesUtil.encrypt(key), aesUtil.encrypt(value));
							editor.remove(key);
						}
					}

					// Set even when some keys were empty and left alone; commit is synchronous, so
					// the version is on disk before returning.
					editor.putInt("ENCRYPT_VERSION", 1);
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the app id in priority order: PACKAGE_NAME_REPLACE, the cached PACKAGE_NAME, the
	 * license file, then the asset manifest. A freshly resolved id is cached in PACKAGE_NAME even
	 * when empty, so an empty result is looked up again on the next call.
	 */
	public static String getAppId(Context context) {
		String appId = "";

		appId = PushUtils.getStringFromStorage("PACKAGE_NAME_REPLACE",context);
		if(!TextUtils.isEmpty(appId)){
			return appId;
		}
		appId = PushUtils.getStringFromStorage("PACKAGE_NAME", context);

		if (TextUtils.isEmpty(appId)) {
			appId = FileUtils.getAppIdFromLicense(context);

			if (TextUtils.isEmpty(appId)) {
				appId = getAppIdFromManifest(context);
			}

			setStringToStorage("PACKAGE_NAME", appId, context);
		}

		return appId;
	}

	/**
	 * Returns project-id from the asset manifest, or app-id when that gives nothing; returns empty
	 * when the file is missing or unparsable, and closes the stream in finally.
	 */
	public static String getAppIdFromManifest(Context context) {
		String appId = "";
		InputStream manifestInputStream = null;

		try {
			String manifestFileName = "res/Manifest.xml";

			// The manifest name comes from the plain user store, defaulting to res/Manifest.xml or
			// res/www/Manifest.xml as chosen by getDefaultManifestFile.
			String strManifest = getUserStringFromStorage("KEY_MANIFEST_FILE", context, getDefaultManifestFile(context));
			if (!TextUtils.isEmpty(strManifest)) {
				manifestFileName = strManifest;
			}

			// This existence test checks the assets for the encrypted variant.
			if (!isExistAssetsFile(context, manifestFileName + ".enc")) {
				manifestInputStream = context.getAssets().open(
						manifestFileName);
			} else {
				manifestInputStream = context.getAssets().open(
						manifestFileName + ".enc", AssetManager.ACCESS_STREAMING);

				byte[] byteData = null;

				// The decryption key comes from secure storage; with no KEY_INDEX the plain
				// manifest is opened instead of the .enc copy.
				String key = getStringSecStorage("KEY_INDEX", context, "");

				if (key.equals("")) {
					manifestInputStream = context.getAssets().open(
							manifestFileName);
				} else {
					new PushAESUtil(context, key);
					byteData = PushAESUtil.decryptToBytes(manifestInputStream);

					if (manifestInputStream != null)
						manifestInputStream.close();

					// The decrypted bytes replace the stream so the XML parser below reads
					// plaintext.
					manifestInputStream = new ByteArrayInputStream(
							byteData);
				}
			}

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(manifestInputStream));
			doc.getDocumentElement().normalize();

			try {
				NodeList projectList = doc.getElementsByTagName("project-id");
				if (projectList != null && projectList.item(0) != null) {
					// An empty element such as <project-id/> has no child, so item(0) is null and
					// this throws; that path logs and posts a toast to the main looper after 100
					// ms, since Toast needs a looper thread.
					appId = projectList.item(0).getChildNodes().item(0)
							.getNodeValue();
					Logger.i("project id : " + projectList);
				}
			} catch (Exception e) {
				Logger.e("project number is empty");
				new Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context,
										"project number is empty",
										Toast.LENGTH_LONG).show();
							}
						}, 100);
			}

			// app-id is consulted only when project-id was absent or empty.
			if (TextUtils.isEmpty(appId)) {
				try {
					NodeList appIdNodeList = doc.getElementsByTagName("app-id");
					if (appIdNodeList != null && appIdNodeList.item(0) != null) {
						appId = appIdNodeList.item(0).getChildNodes().item(0)
								.getNodeValue();
						Logger.i("app id : " + appIdNodeList);
					}
				} catch (Exception e) {
					Logger.e("app-id is empty");
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context,
											"app-id is empty",
											Toast.LENGTH_LONG).show();
								}
							}, 100);
				}
			}

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (manifestInputStream != null)
					manifestInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return appId;
	}

	/**
	 * Returns versionName, or "UNKNOWN" when the package cannot be found.
	 */
	public static String getApplictionVersion(Context context) {
		String version = "UNKNOWN";

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Reads the EncryptedSharedPreferences file keyed by the default master key; if the keystore
	 * or file fails, or the security library class is missing, the value is read from the plain
	 * user store instead.
	 */
	public static boolean getBoolSecStorage(String key, Context context, boolean defaultValue) {
		try {
			MasterKey mainKeyAlias = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
					.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(context,
					context.getPackageName() + ".security_mobile_config",
					mainKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			return sharedPreferences.getBoolean(key, defaultValue);
		} catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
		}

		return getUserBooleanFromStorage(key, context, defaultValue);
	}

	/**
	 * Returns "GUEST" for GCM/FCM when the property push type is ALL and the server policy is not
	 * "user"; otherwise the stored CUID, or currentCUID when none is stored.
	 */
	public static String getCUID(Context context, String currentCUID, String pushType) {

		PushConfigInfo pushConfigInfo = PushHandler.getInstance().getPushConfigInfo(context);
		if ((pushConfigInfo.getPropertyPushType().equals("ALL"))
				&& !pushConfigInfo.getServerPolicy().equals("user")
				&& (pushType.equals("GCM") || (pushType.equals("FCM")))) {
			return "GUEST";
		} else {
			return PushUtils.getStringFromStorage("CUID", context, currentCUID);
		}
	}

	public static String getDUMYForChild(Context context) {
		return "";
	}

	/**
	 * Returns the cached DEVICE_ID, deriving and caching one on first use by device type: hashed
	 * ANDROID_ID for "mobile" and unknown types, raw ANDROID_ID for "mobile_old", the in-memory
	 * STB device id for "stb". Child mode skips the cache and recomputes the hashed ANDROID_ID on
	 * each call.
	 */
	public static String getDeviceId(Context context) {
		if (context == null) {
			return "";
		}

		if (isForChild(context)) {
			return createMobileDeviceUUIDForChild(context);
		} else {
			String deviceType = PushHandler.getInstance().getPushConfigInfo(context).getDeviceType();
			String devId = PushUtils.getStringFromStorage("DEVICE_ID", context);

			if (TextUtils.isEmpty(devId)) {
				if (deviceType.equals("mobile")) {

					// Both branches give the same UUID; from P on the variant without null guard
					// and logging is used.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						devId = PushUtils.createMobileDeviceUUIDA_Over_PI(context);
					}else{
						devId = PushUtils.createMobileDeviceUUID(context);
					}

				} else if (deviceType.equals("mobile_old")) {
					devId = PushUtils.createMobileDeviceUUID_OLD(context);
				} else if (deviceType.equals("stb")) {
					devId = PushUtils.getStbDeviceId();
				} else {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						devId = PushUtils.createMobileDeviceUUIDA_Over_PI(context);
					}else{
						devId = PushUtils.createMobileDeviceUUID(context);
					}
				}

				// Cached once, so a later change of device type does not alter the id unless
				// DEVICE_ID is overwritten, for example by setEtcParamSettings.
				setStringToStorage("DEVICE_ID", devId, context);
			}

			Logger.i("getDeviceId: " + devId);

			return devId;
		}
	}

	/**
	 * Returns at once; listener.onCompleted runs later on the Task's callback thread with the
	 * token, or with "" on failure, so callers treat an empty token as failure. A throw while
	 * requesting also reports "".
	 */
	public static void getFcmToken(Context context, OnTokenListener listener) {
		try {
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(@NonNull Task<String> task) {
							if (!task.isSuccessful()) {
								listener.onCompleted("");
								return;
							}

							String token = task.getResult();
							Logger.d(token);
							listener.onCompleted(token);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onCompleted("");
		}
	}

	/**
	 * Package of the top activity of the most recent task, or empty on any failure;
	 * isRunningPushApps compares it with this app's package.
	 */
	public static String getForegroundActivityPackageName(Context context) {
		String packageName = "";

		try {
			ActivityManager activityManager =
					(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
			ComponentName cn = (taskList.size() > 0) ? taskList.get(0).topActivity : null;

			if (cn != null) {
				packageName = cn.getPackageName();
			}
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}

		return packageName;
	}

	/**
	 * Int variant of the secure read, with the same fallback to the plain user store.
	 */
	public static int getIntSecStorage(String key, Context context, int defaultValue) {
		try {
			MasterKey mainKeyAlias = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
					.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(context,
					context.getPackageName() + ".security_mobile_config",
					mainKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			return sharedPreferences.getInt(key, defaultValue);
		} catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
		}

		return getUserIntFromStorage(key, context, defaultValue);
	}

	/**
	 * True when more than 24 hours (86,400,000 ms) have passed since the time stored under key by
	 * setAppAliveUpdate; a key never set reads as 0, so the first check is true.
	 */
	public static boolean getIsAppAliveUpdateTime(Context context, String key) {
		boolean isOver = false;

		if (context == null) {
			return isOver;
		}

		long refTime = PushUtils.getLongFromStorage(key, context, 0L);
		long currTime = System.currentTimeMillis();
		long addCalTime = 24 * 60 * 60 * 1000;

		if (currTime > (refTime + addCalTime)) {
			return true;
		}

		return isOver;
	}

	/**
	 * JSONObject에서 지정된 키의 값을 반환하는 메소드.
	 *
	 * @param jsonObject 값을 읽을 JSONObject.
	 * @param key        읽을 키.
	 * @param defaultVal 값이 없거나 읽을 수 없을 때 반환할 기본값.
	 */
	public static String getJsonString(JSONObject jsonObject, String key, String defaultVal) {
		// Like getStringJson but also accepts a null object, returning defaultVal.
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				return jsonObject.getString(key);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return defaultVal;
	}

	/**
	 * KeepAlive 주기 Time 설정값을 반환하는 기능.
	 *
	 * @param context an Application Context.
	 * @return Interval Time.
	 */
	public static long getKeepAliveTime(Context context) {
		// A missing or zero value means PushConstants.KEEP_ALIVE_INTERVAL, so storing 0 restores
		// the default.
		long time = getLongFromStorage("KEEPALIVE_INTERVAL", context);
		if (time == 0)
			time = PushConstants.KEEP_ALIVE_INTERVAL;

		return time;
	}

	/**
	 * Name of the first launcher activity whose package matches this app (case-insensitive), or
	 * null if none or the context is null.
	 */
	public static String getLauncherClassName(Context context) {

		if (context == null) {
			return null;
		}

		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

		for (ResolveInfo info : infos) {
			if (info.activityInfo.applicationInfo.packageName
					.equalsIgnoreCase(context.getPackageName())) {

				return info.activityInfo.name;
			}
		}
		return null;
	}

	/**
	 * Long variant of the secure read, with the same fallback to the plain user store.
	 */
	public static long getLongSecStorage(String key, Context context, long defaultValue) {
		try {
			MasterKey mainKeyAlias = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
					.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(context,
					context.getPackageName() + ".security_mobile_config",
					mainKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			return sharedPreferences.getLong(key, defaultValue);
		} catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
		}

		return getUserLongFromStorage(key, context, defaultValue);
	}

	/**
	 * A missing or zero value falls back to 180.
	 */
	public static long getMqttKeepAliveTime(Context context) {
		long time = getLongFromStorage("KEY_MQTT_KEEPALIVE_INTERVAL", context);
		if (time == 0)
			time = 180;

		return time;
	}

	/**
	 * A missing or zero value falls back to 10.
	 */
	public static long getMqttKeepAliveWaitTime(Context context) {
		long time = getLongFromStorage("KEY_MQTT_KEEPALIVE_WAITSECS", context);
		if (time == 0)
			time = 10;

		return time;
	}

	/**
	 * Returns null for an action with no cached receiver list.
	 */
	public static List<BroadcastReceiver> getObjectAndroidManifestReceiver(String action) {
		return objectAndroidManifestReceivers.get(action);
	}

	public static HashMap<String, BroadcastReceiver> getObjectBroadCasstReceiver() {
		return broadcastReceivers;
	}

	/**
	 * Returns null for an action with no registered class names.
	 */
	public static ArrayList<String> getPathAndroidManifestReceiver(String action) {
		return pathAndroidManifestReceivers.get(action);
	}

	public static HashMap<String, String> getPathBroadCasstReceiver() {
		return broadcastReceiverPaths;
	}

	public static String getStbDeviceId() {
		PushLog.d("mStbDeviceId", "getStbDeviceId: " + mStbDeviceId);
		return mStbDeviceId;
	}

	/**
	 * For "stb" devices only, reads the eth0 MAC from sysfs and keeps the first 17 characters, the
	 * length of a colon-separated address such as aa:bb:cc:dd:ee:ff; a missing file or shorter
	 * content yields empty.
	 */
	public static String getStbDeviceMacAddress(Context context) {
		if (context == null) {
			return "";
		}

		String deviceType = PushHandler.getInstance().getPushConfigInfo(context).getDeviceType();

		if (deviceType.equals("stb")) {
			String macAddress = "";
			try {
				macAddress = PushUtils.readFileToString("/sys/class/net/eth0/address")
						.toLowerCase()
						.substring(0, 17);
			} catch (Exception e) {
				PushLog.d("getStbDeviceMacAddress", "/sys/class/net/eth0/address not found.");
			}

			return macAddress;
		}

		return "";
	}

	public static String getStdId() {
		return mStdId;
	}

	/**
	 * String variant of the secure read, with the same fallback to the plain user store.
	 */
	public static String getStringSecStorage(String key, Context context, String defaultValue) {
		try {
			MasterKey mainKeyAlias = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
					.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(context,
					context.getPackageName() + ".security_mobile_config",
					mainKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			return sharedPreferences.getString(key, defaultValue);
		} catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
		}

		return getUserStringFromStorage(key, context, defaultValue);
	}

	/**
	 * Defaults to true, also for a null context, so KEY_DUMY stays readable unless USE_DUMY is
	 * stored as false.
	 */
	public static boolean getUseDumy(Context context) {
		if (context == null) {
			return true;
		}

		return getBoolFromStorage("USE_DUMY", context, true);
	}

	/**
	 * Plain user store; KEY_IS_ENCRYPTION itself lives here, so it can be read before any routing
	 * decision. Exceptions, including a null context, yield defaultValue.
	 */
	public static boolean getUserBooleanFromStorage(String key, Context context, boolean defaultValue) {
		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
			return pref.getBoolean(key, defaultValue);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return defaultValue;
		}
	}

	public static int getUserIntFromStorage(String key, Context context, int defaultValue) {
		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
			return pref.getInt(key, defaultValue);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return defaultValue;
		}
	}

	public static long getUserLongFromStorage(String key, Context context, long defaultValue) {
		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
			return pref.getLong(key, defaultValue);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return defaultValue;
		}
	}

	public static String getUserStringFromStorage(String key, Context context, String defaultValue) {
		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
			return pref.getString(key, defaultValue);
		} catch (Exception e) {
			Logger.getTraceLog(e);
			return defaultValue;
		}
	}

	/**
	 * Reads the in-memory mHashMap; with security enabled the key is encrypted for the lookup and
	 * the hit decrypted. A value set under the other security setting is not found and
	 * defaultValue is returned.
	 */
	public static String getVariable(Context context, String key, String defaultValue) {
		if (context == null) {
			return "";
		}

		if (isSecurityEnabled(context)) {
			PushAESUtil aesUtil = PushAESUtil.getInstance(context);

			try {
				String secKey = aesUtil.encrypt(key);

				if (mHashMap != null && mHashMap.containsKey(secKey)) {
					String sValue = mHashMap.get(secKey);
					return aesUtil.decrypt(sValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (mHashMap != null && mHashMap.containsKey(key)) {
				return mHashMap.get(key);
			}
		}

		return defaultValue;
	}

	/**
	 * Parses the first three characters of Build.VERSION.RELEASE as a float. For example "3.1.2"
	 * gives 3.1, which is true. A shorter release is parsed whole, so "10" gives 10.0, and one that
	 * is not numeric throws NumberFormatException.
	 */
	public static boolean higherVersion3dot1() {
		String version = Build.VERSION.RELEASE;
		boolean result = false;

		if ((version != null) && (version.length() >= 5)) {
			result = (Float.parseFloat(version.substring(0, 3)) >= 3.1f) ? true
					: false;
		} else if ((version != null) && (version.length() >= 1)) {
			result = (Float.parseFloat(version) >= 3.1f) ? true : false;
		}

		return result;
	}

	/**
	 * Assets 폴더에서 지정된 이름의 파일이 존재하는지를 확인하는 메소드.
	 *
	 * @param context an Application Context.
	 * @param name    the specified file name.
	 * @return boolean
	 */
	/**
	 * The push settings are in the web manifest: res/Manifest.xml, or res/www/Manifest.xml where
	 * the web resources sit under www (as in this app).
	 */
	public static String getDefaultManifestFile(Context context) {
		// Returns res/www/Manifest.xml only when neither res/Manifest.xml nor res/Manifest.xml.enc
		// is in assets but the www copy is; otherwise, including when none exists,
		// res/Manifest.xml.
		if (!isExistAssetsFile(context, "res/Manifest.xml") && !isExistAssetsFile(context, "res/Manifest.xml.enc")
				&& isExistAssetsFile(context, "res/www/Manifest.xml")) {
			return "res/www/Manifest.xml";
		}
		return "res/Manifest.xml";
	}

	/**
	 * Existence is tested by opening the asset; any failure to open counts as absent.
	 */
	public static boolean isExistAssetsFile(Context context, String name) {
		AssetManager assetManager = context.getAssets();

		boolean result = true;
		InputStream is = null;

		try {
			is = assetManager.open(name, AssetManager.ACCESS_BUFFER);

			if (is != null) {
				is.close();
				is = null;
			}
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public static boolean isForChild(Context context) {
		// Stored as a string, trimmed and lower-cased before parsing, so " TRUE " gives true and
		// any other text gives false.
		String forKid = getStringFromStorage("KEY_IS_FOR_KIDS", context, "false");
		if (TextUtils.isEmpty(forKid)) {
			return false;
		}

		forKid = forKid.toLowerCase().trim();
		return Boolean.parseBoolean(forKid);
	}

	/**
	 * An FCM data message counts as a library push when its "message" field contains DOZ_DUMMY, or
	 * both the substrings appid and seqno; a missing field gives false.
	 */
	public static boolean isMPush(RemoteMessage remoteMessage) {
		boolean flag = false;
		String mps = remoteMessage.getData().get("message");

		try {
			if (!TextUtils.isEmpty(mps)) {
				if (mps.contains("DOZ_DUMMY") || (mps.contains("appid") && mps.contains("seqno"))) {
					Logger.i("morpheus push : true");
					flag = true;
				}
			}
		} catch (Exception e) {

		}

		return flag;
	}

	/**
	 * Needs valid JSON with an "mps" string and an "aps" object; both are read for logging before
	 * the check, so a missing aps also gives false. True only when mps contains DOZ_DUMMY.
	 */
	public static boolean isMorpheusPush(String jsonStr) {
		boolean flag = false;

		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject remoteMessage = new JSONObject(jsonStr);
				Log.e("isMorpheusPush_mps::", remoteMessage.getString("mps"));
				Log.e("isMorpheusPush_aps::", remoteMessage.getJSONObject("aps").toString());

				if (remoteMessage.getString("mps").contains("DOZ_DUMMY")) {
					flag = true;
				}
			}
		} catch (Exception e) {

		}

		return flag;
	}


	public static boolean isOverPeriodTime(int hour, long refTime) {
		long currTime = System.currentTimeMillis();
		long lPeriod = currTime - refTime;

		// Whole hours, truncated: 23 h 59 min counts as 23, so isOverPeriodTime(24, t) is still
		// false then; a refTime in the future gives a negative count and false.
		int checkHour = (int) (lPeriod / (1000 * 60 * 60));

		if (checkHour >= hour) {
			return true;
		}

		return false;
	}

	/**
	 * Defaults to false, unlike most boolean settings read here.
	 */
	public static boolean isRefreshTokenRegist(Context context) {
		return getBoolFromStorage("KEY_REFRESH_TOKEN_REGIST", context, false);
	}

	/**
	 * True when the foreground task's top activity belongs to this app; an empty or failed lookup
	 * gives false.
	 */
	public static boolean isRunningPushApps(Context context) {
		boolean isRunApps = false;

		try {
			String packageName = getForegroundActivityPackageName(context);

			if (packageName.equals(context.getPackageName())) {
				isRunApps = true;
			}
		} catch (Exception e) {
		}

		return isRunApps;
	}

	/**
	 * Looks for seqNo among the ids of the JSON array kept by setFCMSeqNos; empty or "0" is not
	 * reported as saved, and unparsable storage gives false.
	 */
	public static boolean isSavedFCMSeqNos(Context context, String seqNo) {
		if (context == null) {
			return false;
		}

		if (TextUtils.isEmpty(seqNo) || seqNo.equals("0")) {
			return false;
		}

		String fcmSeqNos = getStringFromStorage("KEY_FCM_SEQNOS", context, "");

		try {
			if (TextUtils.isEmpty(fcmSeqNos)) {
				return false;
			}

			JSONArray jsArray = new JSONArray(fcmSeqNos);

			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsObj = jsArray.optJSONObject(i);
				if (jsObj != null) {
					String id = jsObj.optString(ID_KEY);

					if (seqNo.equals(id)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}

		return false;
	}

	/**
	 * Exact match against the comma-separated list kept by setPushSeqNos, so "12" does not match
	 * "123".
	 */
	public static boolean isSavedSeqNos(Context context, String seqNo) {
		if (context == null) {
			return false;
		}

		if (TextUtils.isEmpty(seqNo) || seqNo.equals("0")) {
			return false;
		}

		String seqNos = PushUtils.getStringFromStorage(
				"KEY_UPNS_SEQNOS", context, "");

		try {
			if (TextUtils.isEmpty(seqNos)) {
				return false;
			}

			String[] array = seqNos.split(",");
			ArrayList<String> seqNosList = new ArrayList<String>(Arrays.asList(array));

			return seqNosList.contains(seqNo) ? true : false;
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}

		return false;
	}

	/**
	 * 푸시 서버 버전이 4.0보다 높은지 비교하는 메소드. 이전 버전이면 false 리턴,
	 *
	 * @return the specified return value of the boolean type.
	 */
	public static boolean isServerVersionOver41(Context context) {
		if (context == null) {
			return false;
		}

		// Worked cases: "4.0EE" is normalised to 4.0 and gives false, "4.1" gives true, and a
		// non-numeric version throws, is caught and gives false.
		try {
			String version = PushHandler.getInstance().getPushConfigInfo(context).getVersion();
			String userEE = "";

			if ("4.0EE".equals(version)) {
				version = "4.0";
				userEE = "";
			}

			if (Double.parseDouble(version + userEE) > 4.0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Push Service의 구동 여부를 확인하는 메소드.
	 *
	 * @param mContext an Application Context.
	 * @return the specified return value of the boolean type.
	 */
	public static boolean isServiceRunning(Context mContext) {
		// Matches the fully qualified name reported by getClassName by its simple class name.
		// Only the first 100 running services are scanned.
		String serviceName = "UPNSService";
		try {
			ActivityManager manager = (ActivityManager) mContext
					.getSystemService(mContext.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> list = manager
					.getRunningServices(100);

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).service.getPackageName().equals(
						mContext.getPackageName())
						&& list.get(i).service.getClassName().endsWith("." + serviceName)) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}

		return false;
	}

	/**
	 * 사용할 PushType이 UPNS인지 확인여부를 반환하는 메소드.
	 *
	 * @return the specified return value of the boolean type.
	 */
	public static boolean isUpns(String pushType) {
		// UPNC counts as UPNS; a null pushType throws.
		if (pushType.equals("UPNS")
				|| pushType.equals("UPNC"))
			return true;

		return false;
	}

	/**
	 * Runs on the shared thread pool rather than the serial executor, so overlapping calls fetch
	 * tokens concurrently.
	 */
	public static void newToken(Context context) {
		if (context == null) {
			return;
		}

		FcmTokenTask fcmTokenTask = new FcmTokenTask(context);
		fcmTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	}

	/**
	 * Returns the list previously stored for the action, or null.
	 */
	public static List<BroadcastReceiver> putObjectAndroidManifestReceiver(String action, List<BroadcastReceiver> list) {
		return objectAndroidManifestReceivers.put(action, list);
	}

	public static void putPathAndroidManifestReceiver(String action, ArrayList<String> localpath) {
		pathAndroidManifestReceivers.put(action, localpath);
	}

	/**
	 * 등록된 receiver 경로로 receiver를 생성, 등록하고 local broadcast를 전송하는 메소드.
	 * 등록된 receiver가 없으면 일반 broadcast로 전송한다.
	 *
	 * @param context an Application Context.
	 * @param action  the specified action.
	 * @param intent  the specified intent.
	 * @return local broadcast 전송 여부.
	 */
	public static boolean registerAndBroadCastForAndroidManifest(Context context, String action, Intent intent) {
		if (context == null) {
			return false;
		}

		try {
			PushManager.getInstance().getPushConfigInfo(context);
			// localPaths must have been registered for this action with
			// putPathAndroidManifestReceiver; if it is null the loop below throws, the exception
			// is logged and false is returned.
			ArrayList<String> localPaths = getPathAndroidManifestReceiver(action);
			List<BroadcastReceiver> receivers = getObjectAndroidManifestReceiver(action);

			if (receivers == null) {
				receivers = new ArrayList<>();
			}

			Logger.v("localpath : " + localPaths);
			Logger.v("action : " + action);

			// Receivers are built only when none are cached for the action, and reused afterwards.
			// Each class needs a public no-argument constructor; a class that cannot be found is
			// logged and skipped.
			if (receivers.size() <= 0) {
				for (String localPath : localPaths) {
					try {
						BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(localPath).newInstance();

						if (!receivers.contains(receiver)) {
							IntentFilter intentFilter = new IntentFilter();
							intentFilter.addAction(context.getPackageName() + action);
							LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
							Logger.i(receiver.getClass().getName());
							receivers.add(receiver);
							putObjectAndroidManifestReceiver(action, receivers);
						}
					} catch (ClassNotFoundException e) {
						Logger.e("wrong localpath & fail : " + localPath);
					}
				}
			}

			// With any cached receiver, delivery is local only and marked LOCAL_BROADCAST=TRUE.
			if (receivers.size() > 0) {
				Logger.i("send localbroadcast data");
				intent.putExtra("LOCAL_BROADCAST", "TRUE");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				return true;
			}

			// With no local receiver, ACTION_COMPLETED is left to the caller, which sends it
			// itself; any other action falls back to sendBroadcast.
			if (action.contains(".ACTION_COMPLETED")) {
				return false;
			}

			sendBroadcast(context, intent);
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}

		return false;
	}

	/**
	 * 지정된 키의 receiver를 생성, 등록하고 local broadcast를 전송하는 메소드.
	 *
	 * @param context an Application Context.
	 * @param intent  the specified intent.
	 * @param key     the receiver path key.
	 * @param actions the actions for the intent filter.
	 */
	public static void registerAndLocalBroadcast(Context context, Intent intent, String key, String[] actions) throws Exception {
		try {
			PushManager.getInstance().getPushConfigInfo(context);
			// Delivery order: receivers listed for actions[0] through
			// putPathAndroidManifestReceiver come first, then a receiver already registered under
			// key, then the class named for key in broadcastReceiverPaths. If none applies, the
			// intent is not sent.
			String path = getPathBroadCasstReceiver().get(key);
			Logger.v(key + " path: " + path);
			intent.putExtra("LOCAL_BROADCAST", "TRUE");

			ArrayList<String> manifestPaths = getPathAndroidManifestReceiver(actions[0]);

			if (manifestPaths != null && manifestPaths.size() > 0) {
				// Listed classes are instantiated one by one, but only the first is registered and
				// cached under key; once key is present, later instances are only logged.
				for (String manifestPath : manifestPaths) {
					BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(manifestPath).newInstance();
					IntentFilter intentFilter = new IntentFilter();

					for (String action : actions) {
						intentFilter.addAction(context.getPackageName() + action);
					}

					if (!getObjectBroadCasstReceiver().containsKey(key)) {
						LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
						getObjectBroadCasstReceiver().put(key, receiver);
					}

					Logger.v(receiver.getClass().getName());
				}
				// Sent once after the loop, so each registered receiver gets the intent a single
				// time.
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				return;
			}

			if (getObjectBroadCasstReceiver().containsKey(key)) {
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				return;
			}

			if (!TextUtils.isEmpty(path)) {
				if (getObjectBroadCasstReceiver().get(key) == null) {
					BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(path).newInstance();
					IntentFilter intentFilter = new IntentFilter();

					for (String action : actions) {
						intentFilter.addAction(context.getPackageName() + action);
					}

					LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
					Logger.v(receiver.getClass().getName());
					getObjectBroadCasstReceiver().put(key, receiver);
				}

				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		} catch (Exception e) {
			// Failures, including reflection errors, are logged here, so callers see no exception.
			Logger.getTraceLog(e);
		}
	}

	/**
	 * shared_prefs 폴더의 파일을 모두 삭제하는 메소드.
	 *
	 * @param context context
	 */
	public static void removeSharedPreferences(Context context) {
		if (context == null) {
			return;
		}

		// Deletes each entry in the app's shared_prefs directory, which holds every store used
		// here: PUSH_CONFIG, PUSH_CONFIG_40, USER_PUSH_CONFIG and the encrypted file.
		File dir = new File(context.getFilesDir().getParent()
				+ "/shared_prefs/");
		String[] children = dir.list();

		for (int i = 0; i < children.length; i++)
			new File(dir, children[i]).delete();
	}

	/**
	 * 기존 sharedprefence 에 암호화 되어 있는 내용을 복호화하는 기능.
	 */
	public static void security_decryptProcess(Context context) {
		// One-time copy of each String, Boolean, Integer and Long entry of the encrypted store
		// into the plain user store; other types such as Float or string sets are skipped.
		// KEY_IS_MIGRATION is set only after the copy, so an error opening the file leaves it to
		// be retried on the next call.
		boolean isMigration = getUserBooleanFromStorage("KEY_IS_MIGRATION", context, false);

		if (!isMigration) {
			try {
				MasterKey mainKeyAlias = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
						.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

				SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(context,
						context.getPackageName() + ".security_mobile_config", mainKeyAlias,
						EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
						EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

				Map<String, ?> prefKeyMap = sharedPreferences.getAll();
				if (prefKeyMap != null) {
					for (String key : prefKeyMap.keySet()) {
						Object value = prefKeyMap.get(key);

						try {
							if (value instanceof String) {
								String typeValue = sharedPreferences.getString(key, "");

								// String entries with an empty key are not copied.
								if (!TextUtils.isEmpty(key)) {
									setUserStringToStorage(key, typeValue, context);
								}
							} else if (value instanceof Boolean) {
								boolean typeValue = sharedPreferences.getBoolean(key, false);
								setUserBooleanToStorage(key, typeValue, context);
							} else if (value instanceof Integer) {
								int typeValue = sharedPreferences.getInt(key, 0);
								setUserIntToStorage(key, typeValue, context);
							} else if (value instanceof Long) {
								long typeValue = sharedPreferences.getLong(key, 0L);
								setUserLongToStorage(key, typeValue, context);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				setUserBooleanToStorage("KEY_IS_MIGRATION", true, context);

			} catch (NoClassDefFoundError e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ACTION_UPNS and ACTION_GCM go to their local receivers, ACTION_COMPLETED goes to manifest
	 * receivers locally and also out as a system broadcast, and any other action goes to the
	 * service-handler receiver for the START/STOP actions. Actions are matched with contains, so
	 * the package prefix is not checked.
	 */
	public static void sendBroadcast(Context context, Intent intent) {
		if (context == null) {
			return;
		}

		// Logging only; a missing extras bundle is ignored here.
		try {
			String action = intent.getAction();
			String protocolType = intent.getExtras().getString("BUNDLE");
			String APIType = intent.getExtras().getString("API_TYPE");

			Logger.d("action : [" + action + "] bundle [" + protocolType + "]" +
					"event type [" + APIType + "]");
		} catch (Exception e) {

		}

		PushConfigInfo pushInfo = PushHandler.getInstance().getPushConfigInfo(context);
		// Seeds default receiver class names before lookup; with GCM or FCM only the FCM receiver
		// path is seeded.
		registerReceiverPaths(context, pushInfo.getPushType().equals("GCM")
				|| pushInfo.getPushType().equals("FCM"));
		try {
			if (intent.getAction().contains(".ACTION_UPNS")) {
				registerAndLocalBroadcast(context, intent,
						"upns-action-receiver-path",
						new String[]{".ACTION_UPNS"});
			} else if (intent.getAction().contains(".ACTION_GCM")) {
				registerAndLocalBroadcast(context, intent,
						"fcm-action-receiver-path",
						new String[]{".ACTION_GCM"});

			} else if (intent.getAction().contains(".ACTION_COMPLETED")) {
				String action = ".ACTION_COMPLETED";
				boolean lBroadcast = registerAndBroadCastForAndroidManifest(context, action, intent);
				// ACTION_COMPLETED also goes out as a system broadcast, ordered and limited to
				// holders of <package>.permission.MPUSH_PERMISSION when the config asks for it.
				if (pushInfo.usePermission()) {
					context.sendOrderedBroadcast(intent, context.getPackageName() +
							".permission.MPUSH_PERMISSION");
				} else {
					context.sendBroadcast(intent);
				}
				// When no manifest receiver took it locally, a plain local broadcast is still sent
				// so receivers registered elsewhere with LocalBroadcastManager get it.
				if (!lBroadcast) {
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			} else if (!TextUtils.isEmpty(getPathBroadCasstReceiver().get("service-handler-path"))) {
				registerAndLocalBroadcast(context, intent,
						"service-handler-path",
						new String[]{".START_PUSHSERVICE", ".STOP_PUSHSERVICE", ".STOP_PUSHSERVICE"});
			}
		} catch (Exception e) {

			// On any failure in local dispatch the intent falls back to a system broadcast, with
			// the same permission rule.
			if (pushInfo.usePermission()) {
				try {
					context.sendOrderedBroadcast(intent, context.getPackageName() + ".permission.MPUSH_PERMISSION");
				} catch (Exception e1) {
					Logger.getTraceLog(e1);
				}
			} else {
				try {
					context.sendBroadcast(intent);
				} catch (Exception e1) {
					Logger.getTraceLog(e1);
				}
			}
		}
	}

	/**
	 * Stores the current time under key; getIsAppAliveUpdateTime later measures 24 hours from it.
	 */
	public static void setAppAliveUpdate(Context context, String key) {
		if (context == null) {
			return;
		}

		long currTime = System.currentTimeMillis();
		setLongToStorage(key, currTime, context);
	}

	/**
	 * commit is synchronous and its result unused; on a keystore or file failure the value goes to
	 * the plain user store, where the matching getter also falls back.
	 */
	public static void setBoolSecStorage(String key, boolean value, Context context) {
		try {
			MasterKey mainKeyAlias = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
					.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(context,
					context.getPackageName() + ".security_mobile_config",
					mainKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(key, value);
			String result = String.valueOf(editor.commit());
		} catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
			setUserBooleanToStorage(key, value, context);
		}
	}

	/**
	 * App 설정값이 저장된 Preference에 지정된 키에 대한 지정된 타입의
	 * 값을 저장하는 메소드.
	 *
	 * @param key     the specified preference key.
	 * @param value   the specified value.
	 * @param context an Application Context.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setBoolToStorage(String key, boolean value, Context context) {
		// Same routing as getBoolFromStorage, so a value written here is found by that getter
		// under the same flags.
		String securityKey = "KEY_IS_ENCRYPTION";
		boolean isEncryption = getUserBooleanFromStorage(securityKey, context, true);

		if (!isEncryption) {
			setUserBooleanToStorage(key, value, context);
			return;
		}

		if (!PushHandler.getInstance().getPushConfigInfo(context).getIsSecurityIndexes() && isEncryption) {
			setBoolSecStorage(key, value, context);
			return;
		}

		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(key, value);
			String result = String.valueOf(editor.commit());
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	/**
	 * Stored through the routed boolean setter under KEY_BROADCAST_FCM.
	 */
	public static void setBroadcastFcm(Context context, boolean isValue) {
		Logger.i("setBroadcastFcm : " + isValue);
		setBoolToStorage("KEY_BROADCAST_FCM", isValue, context);
	}

	/**
	 * 전달받은 부가 파라미터를 저장하는 기능.
	 *
	 * @param context     context.
	 * @param paramObject the Json:Object
	 *                    "CUID" : 단말 ID
	 *                    "CNAME" : 채널 정보
	 *                    "STB_ID" : STB ID
	 *                    "DEVICE_ID" : 디바이스 ID
	 */
	public static void setEtcParamSettings(Context context, JSONObject paramObject) {
		// Only non-empty values are written, so a missing or empty field leaves the stored setting
		// unchanged; STB_ID and DEVICE_ID are also kept in static fields for getStdId and
		// getStbDeviceId.
		if (paramObject == null) {
			return;
		}

		if (context == null) {
			return;
		}

		try {
			String cuid = "";
			String cname = "";
			String stbId = "";
			String deviceId = "";

			if (paramObject.has("CUID"))
				cuid = paramObject.getString("CUID");

			if (!TextUtils.isEmpty(cuid)) {
				setStringToStorage("CUID", cuid, context);
			}

			if (paramObject.has("CNAME"))
				cname = paramObject.getString("CNAME");

			if (!TextUtils.isEmpty(cname)) {
				setStringToStorage("CNAME", cname, context);
			}

			if (paramObject.has("STB_ID"))
				stbId = paramObject.getString("STB_ID");

			if (!TextUtils.isEmpty(stbId)) {
				setStringToStorage("STB_ID", stbId, context);
				setStbId(stbId);
			}

			if (paramObject.has("DEVICE_ID"))
				deviceId = paramObject.getString("DEVICE_ID");

			if (!TextUtils.isEmpty(deviceId)) {
				setStringToStorage("DEVICE_ID", deviceId, context);
				setStbDeviceId(deviceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps a JSON array of recently seen FCM ids with timestamps; the new entry goes first, and
	 * older entries stay only if younger than 24 hours, non-empty and different from seqNo, so a
	 * repeated id refreshes its time instead of duplicating.
	 */
	public static void setFCMSeqNos(Context context, String seqNo) {
		if (context == null) {
			return;
		}

		JSONObject jsobj = new JSONObject();

		try {
			jsobj.put(ID_KEY, seqNo);
			jsobj.put(TIME_KEY, System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			String fcmSeqNos = getStringFromStorage("KEY_FCM_SEQNOS", context, "");

			// If the stored text is not a JSON array, the exception is logged and nothing is
			// saved.
			JSONArray jsArray = (!TextUtils.isEmpty(fcmSeqNos)) ?
					new JSONArray(fcmSeqNos) : new JSONArray();

			JSONArray jsTempArray = new JSONArray();
			jsTempArray.put(jsobj);
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsonObj = jsArray.getJSONObject(i);

				long nTime = jsonObj.optLong(TIME_KEY);
				String id = jsonObj.optString(ID_KEY);

				// Example: stored [{id:"5",time:now-1h},{id:"4",time:now-25h}] with seqNo "5"
				// becomes [{id:"5",time:now}]; the old "5" is a duplicate and "4" has expired.
				if (!isOverPeriodTime(24, nTime) && !TextUtils.isEmpty(id) && !id.equals(seqNo)) {
					jsTempArray.put(jsonObj);
				}
			}

			PushLog.d("fcm seqnos", jsTempArray.toString());

			setStringToStorage("KEY_FCM_SEQNOS", jsTempArray.toString(), context);
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	/**
	 * Int variant of the secure write, with the same fallback to the plain user store.
	 */
	public static void setIntSecStorage(String key, int value, Context context) {
		try {
			MasterKey mainKeyAlias = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
					.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(context,
					context.getPackageName() + ".security_mobile_config",
					mainKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(key, value);
			String result = String.valueOf(editor.commit());
		} catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
			setUserIntToStorage(key, value, context);
		}
	}

	/**
	 * App 설정값이 저장된 Preference에 지정된 키에 대한 지정된 타입의
	 * 값을 저장하는 메소드.
	 *
	 * @param key     the specified preference key.
	 * @param value   the specified value.
	 * @param context an Application Context.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setIntToStorage(String key, int value, Context context) {
		// Same routing as getIntFromStorage.
		String securityKey = "KEY_IS_ENCRYPTION";
		boolean isEncryption = getUserBooleanFromStorage(securityKey, context, true);

		if (!isEncryption) {
			setUserIntToStorage(key, value, context);
			return;
		}

		if (!PushHandler.getInstance().getPushConfigInfo(context).getIsSecurityIndexes() && isEncryption) {
			setIntSecStorage(key, value, context);
			return;
		}

		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(key, value);
			String result = String.valueOf(editor.commit());
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	/**
	 * KeepAlive 주기 Time 설정 값을 저장하는 기능.
	 *
	 * @param time    the specifed time.
	 * @param context an Application Context.
	 */
	public static void setKeepAliveTime(long time, Context context) {
		setLongToStorage("KEEPALIVE_INTERVAL", time, context);
	}

	/**
	 * Last Connection Interval 설정값을 저장하는 기능.
	 *
	 * @param time    the specified time.
	 * @param context an Application Context.
	 */
	public static void setLastConnInterval(long time, Context context) {
		setLongToStorage("CBS_LASTCONNECTION_INTERVAL", time, context);
	}

	/**
	 * Long variant of the secure write, with the same fallback to the plain user store.
	 */
	public static void setLongSecStorage(String key, long value, Context context) {
		try {
			MasterKey mainKeyAlias = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
					.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(context,
					context.getPackageName() + ".security_mobile_config",
					mainKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(key, value);
			String result = String.valueOf(editor.commit());
		} catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
			setUserLongToStorage(key, value, context);
		}
	}

	/**
	 * App 설정값이 저장된 Preference에 지정된 키에 대한 지정된 타입의
	 * 값을 저장하는 메소드.
	 *
	 * @param key     the specified preference key.
	 * @param value   the specified value.
	 * @param context an Application Context.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setLongToStorage(String key, long value, Context context) {
		// Same routing as getLongFromStorage.
		String securityKey = "KEY_IS_ENCRYPTION";
		boolean isEncryption = getUserBooleanFromStorage(securityKey, context, true);

		if (!isEncryption) {
			setUserLongToStorage(key, value, context);
			return;
		}

		if (!PushHandler.getInstance().getPushConfigInfo(context).getIsSecurityIndexes() && isEncryption) {
			setLongSecStorage(key, value, context);
			return;
		}

		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong(key, value);
			String result = String.valueOf(editor.commit());
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	public static void setMqttKeepAliveTime(long time, Context context) {
		setLongToStorage("KEY_MQTT_KEEPALIVE_INTERVAL", time, context);
	}

	public static void setMqttKeepAliveWaitSecs(long time, Context context) {
		setLongToStorage("KEY_MQTT_KEEPALIVE_WAITSECS", time, context);
	}

	/**
	 * 수신한 메시지의 seqNo를 최근 10개까지 저장하는 메소드.
	 *
	 * @param context context
	 */
	public static void setPushSeqNos(Context context, String seqNo) {
		if (context == null) {
			return;
		}

		try {
			String seqNos =
					PushUtils.getStringFromStorage("KEY_UPNS_SEQNOS", context, "");

			StringBuffer strBuf = new StringBuffer();
			// Keeps at most 10 ids, oldest first: with "1,...,10" stored, "11" is appended and "1"
			// dropped, giving "2,...,11". A seqNo already present leaves the list unchanged, and
			// with nothing stored the result is just seqNo.
			if (!(TextUtils.isEmpty(seqNos))) {
				String[] array = seqNos.split(",");
				ArrayList<String> seqNosList = new ArrayList<String>(Arrays.asList(array));

				if (!seqNosList.contains(seqNo))
				{
					seqNosList.add(seqNo);
					if (seqNosList.size() > 10)
						seqNosList.remove(0);
				}

				// Appends all but the last id with commas; the last is taken into seqNo and
				// appended after the if, so no trailing comma is written.
				for (int i = 0; i < seqNosList.size() - 1; i++) {
					strBuf.append(seqNosList.get(i));
					strBuf.append(",");
				}
				seqNo = seqNosList.get(seqNosList.size() - 1);
			}
			strBuf.append(seqNo);
			setStringToStorage(
					"KEY_UPNS_SEQNOS", strBuf.toString(), context);
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	public static void setRefreshTokenRegist(Context context, boolean isValue) {
		Logger.i("refresh token : " + isValue);
		setBoolToStorage("KEY_REFRESH_TOKEN_REGIST", isValue, context);
	}

	/**
	 * String variant of the secure write, with the same fallback to the plain user store.
	 */
	public static void setSecStorage(String key, String value, Context context) {
		try {
			MasterKey mainKeyAlias = new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
					.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(context,
					context.getPackageName() + ".security_mobile_config",
					mainKeyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key, value);
			String result = String.valueOf(editor.commit());
		} catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
			setUserStringToStorage(key, value, context);
		}
	}

	public static void setStbDeviceId(String deviceId) {
		mStbDeviceId = deviceId;
	}

	public static void setStbId(String stdId) {
		PushLog.d("setStbId", "setStbId: " + stdId);
		mStdId = stdId;
	}

	/**
	 * App 설정값이 저장된 Preference에 지정된 키에 대한 지정된 타입의
	 * 값을 저장하는 메소드.
	 *
	 * @param key     the specified preference key.
	 * @param value   the specified value.
	 * @param context an Application Context.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void setStringToStorage(String key, String value, Context context) {
		// Same routing as getStringFromStorage; under PUSH_CONFIG_40 with KEY_IS_SECURITY on, both
		// key and value are AES-encrypted, which is the form that getter decrypts.
		String securityKey = "KEY_IS_ENCRYPTION";
		boolean isEncryption = getUserBooleanFromStorage(securityKey, context, true);

		if (!isEncryption) {
			setUserStringToStorage(key, value, context);
			return;
		}

		if (!PushHandler.getInstance().getPushConfigInfo(context).getIsSecurityIndexes() && isEncryption) {
			setSecStorage(key, value, context);
			return;
		}

		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();

			if (isSecurityEnabled(context)) {
				PushAESUtil aesUtil = PushAESUtil.getInstance(context);

				try {
					key = aesUtil.encrypt(key);
					value = aesUtil.encrypt(value);
				} catch (Exception e) {
					PushLog.d("setStringToStorage",
							"setStringToStorage packge: " + ""
									+ " - key: " + key
									+ " - value: " + value);
				}
			}

			editor.putString(key, value);

			String result = String.valueOf(editor.commit());
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	/**
	 * Controls whether getStringFromStorage exposes KEY_DUMY.
	 */
	public static void setUseDumy(Context context, boolean isValue) {
		if (context == null) {
			return;
		}

		setBoolToStorage("USE_DUMY", isValue, context);
	}

	/**
	 * Plain user store, the final fallback for the secure setters; commit blocks until the value
	 * is written.
	 */
	public static void setUserBooleanToStorage(String key, boolean value, Context context) {
		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(key, value);
			String result = String.valueOf(editor.commit());
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	public static void setUserIntToStorage(String key, int value, Context context) {
		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(key, value);
			String result = String.valueOf(editor.commit());
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	public static void setUserLongToStorage(String key, long value, Context context) {
		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong(key, value);
			String result = String.valueOf(editor.commit());
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	/**
	 * Also the target of the string copy in security_decryptProcess.
	 */
	public static void setUserStringToStorage(String key, String value, Context context) {
		try {
			SharedPreferences pref = context.getApplicationContext()
					.getSharedPreferences(context.getPackageName()
							+ ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, value);
			String result = String.valueOf(editor.commit());
		} catch (Exception e) {
			Logger.getTraceLog(e);
		}
	}

	/**
	 * Stores in memory only, encrypting key and value when security is enabled; getVariable must
	 * run under the same security setting to find the entry.
	 */
	public static void setVariable(Context context, String key, String value) {
		if (context == null) {
			return;
		}

		if (isSecurityEnabled(context)) {
			PushAESUtil aesUtil = PushAESUtil.getInstance(context);

			try {
				key = aesUtil.encrypt(key);
				value = aesUtil.encrypt(value);
			} catch (Exception e) {
				PushLog.d("setStringToStorage",
						"setStringToStorage packge: " + ""
								+ " - key: " + key
								+ " - value: " + value);
			}
		}

		if (mHashMap == null) {
			mHashMap = new HashMap<String, String>();
		}

		mHashMap.put(key, value);
	}

	/**
	 * 토큰 획득 실패 메시지를 보여주는 기능.
	 */
	public static void showFailAcquireToken(Context context) {
		if (context == null) {
			return;
		}

		// Shown only when KEY_IS_TOKEN_ACQUIRE_INFO is set; the default is false.
		boolean isEnable
				= PushUtils.getBoolFromStorage("KEY_IS_TOKEN_ACQUIRE_INFO", context, false);

		if (isEnable) {
			try {
				// Called from FcmTokenTask's background thread, which has no looper; prepare gives
				// Toast one and loop then blocks this thread processing messages. prepare throws
				// if the thread already has a looper, and the catch logs it.
				Looper.prepare();
				Toast.makeText(context, "Failed to acquire fcm token", Toast.LENGTH_SHORT)
						.show();
				Looper.loop();
			} catch (Exception e) {
				Logger.getTraceLog(e);
			}
		}
	}
}
