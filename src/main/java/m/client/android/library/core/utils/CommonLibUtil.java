package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import org.apache.http.Header;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.networks.http.EasySSLSocketFactory;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

/**
 * Shared helpers of the container: global and stored variables, settings, screen animation,
 * orientation and action-type codes, network state, session cookie, media names and the page
 * stack as JSON.
 */
public class CommonLibUtil {

	public static final String TAG = "CommonLibUtil";

	/** Stored variables set by the app and the page (wnSetVariableToStorage). */
	public static final String USER_CONFIG_PREFS = "MCORE_USER_CONFIG";
	/** Stored settings of the container (locale, document location, versions ...). */
	public static final String CONFIG_PREFS = "MCORE_CONFIG";

	/**
	 * Told the outcome and the progress of a resource update.
	 */
	public interface ResourceApdateCallBack {
		void cbUpdateResourceFiles(String resultCode, String resultMessage);

		void cbUpdateResourceFilesOnProgress(int totalSize, int readSize, int remainingSize, int percentage);
	}

	// ----------------------------------------------------------------- variables (memory)

	public static String getVariable(String key) {
		return CommonLibHandler.getInstance().getVariable(key);
	}

	public static void setVariable(String key, String value) {
		CommonLibHandler.getInstance().setVariable(key, value);
	}

	/**
	 * With toStorage the value is also stored, so it outlives the process.
	 */
	public static void setVariable(String key, String value, boolean toStorage) {
		setVariable(key, value);
		if (toStorage) {
			setUserConfigInfomation(key, value, CommonLibHandler.getInstance().getApplicationContext());
		}
	}

	/**
	 * With fromStorage a value missing in memory is read from storage.
	 */
	public static String getVariable(String key, boolean fromStorage) {
		String value = getVariable(key);
		// An empty value in memory counts as missing too. A value read from storage is returned
		// but not put back into memory.
		if (fromStorage && (value == null || value.length() == 0)) {
			String stored = getUserConfigInfomation(key, CommonLibHandler.getInstance().getApplicationContext());
			if (stored != null) {
				value = stored;
			}
		}
		return value;
	}

	public static String listAllVariables() {
		return new JSONObject(CommonLibHandler.getInstance().variables).toString();
	}

	/** Sets every variable to "" (keys kept) and returns them as JSON. */
	public static String resetAllVariables() {
		Map<String, String> variables = CommonLibHandler.getInstance().variables;
		// Only the values change, so the page still sees every key, each now "".
		for (String key : variables.keySet()) {
			variables.put(key, "");
		}
		return new JSONObject(variables).toString();
	}

	// ----------------------------------------------------------------- stored variables

	public static SharedPreferences getPrefs(Context context, String name) {
		// With no context, the application context is used, so callers without a screen still
		// reach the same preferences.
		if (context == null) {
			context = CommonLibHandler.getInstance().getApplicationContext();
		}
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Stored variable (user config, then config); "" when neither holds it. */
	public static String getVariableFromStorage(String key, Context context) {
		// The user config wins when both stores hold the key.
		String value = getUserConfigInfomation(key, context);
		if (value == null) {
			value = getConfigInfomation(key, context);
		}
		return value == null ? "" : value;
	}

	public static void setVariableToStorage(String key, String value, Context context) {
		setUserConfigInfomation(key, value, context);
	}

	/** null when not stored. */
	public static String getUserConfigInfomation(String key, Context context) {
		return getPrefs(context, USER_CONFIG_PREFS).getString(key, null);
	}

	public static void setUserConfigInfomation(String key, String value, Context context) {
		// commit() writes before returning, so the value is kept even if the process ends right
		// after.
		getPrefs(context, USER_CONFIG_PREFS).edit().putString(key, value).commit();
	}

	public static void removeUserConfigInfomation(String key, Context context) {
		getPrefs(context, USER_CONFIG_PREFS).edit().remove(key).commit();
	}

	public static String getAllUserConfigInformation(Context context) {
		return new JSONObject(getPrefs(context, USER_CONFIG_PREFS).getAll()).toString();
	}

	/** Removes every stored variable; returns the keys that were removed, each with "". */
	public static String clearUserConfigInformation(Context context) {
		SharedPreferences prefs = getPrefs(context, USER_CONFIG_PREFS);
		JSONObject removed = new JSONObject();
		try {
			// The keys are collected before clear(), because afterwards getAll() is empty.
			for (String key : prefs.getAll().keySet()) {
				removed.put(key, "");
			}
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		prefs.edit().clear().commit();
		return removed.toString();
	}

	/** null when not stored. */
	public static String getConfigInfomation(String key, Context context) {
		return getPrefs(context, CONFIG_PREFS).getString(key, null);
	}

	public static void setConfigInfomation(String key, String value, Context context) {
		getPrefs(context, CONFIG_PREFS).edit().putString(key, value).commit();
	}

	// ----------------------------------------------------------------- resources

	/** The string resource of that name, "" when the app has none. */
	public static String getResourceString(Context context, String name) {
		try {
			int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
			// getIdentifier gives 0 when the app has no string of that name.
			if (id > 0) {
				return context.getResources().getString(id);
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		PLog.e(TAG, "no string resource: " + name);
		return "";
	}

	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	// ----------------------------------------------------------------- loading dialog

	public static void showLoadingProgress(Activity activity) {
		// Only MainActivity holds a loading dialog. A finishing screen is skipped, since a window
		// cannot be shown on it.
		if (!(activity instanceof MainActivity) || activity.isFinishing()) {
			return;
		}
		final MainActivity mainActivity = (MainActivity) activity;
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dialog is made once on the UI thread and reused by later calls.
					// Finishing is checked again because the screen may have begun closing after
					// this was posted.
					if (mainActivity.loadingDialog == null) {
						mainActivity.loadingDialog = new LoadingProgressDialog(mainActivity);
					}
					if (!mainActivity.loadingDialog.isShowing() && !mainActivity.isFinishing()) {
						mainActivity.loadingDialog.show();
					}
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			}
		});
	}

	public static void hideLoadingProgress(Activity activity) {
		// There is no finishing check here, so the dialog can still be dismissed while the screen
		// closes.
		if (!(activity instanceof MainActivity)) {
			return;
		}
		final MainActivity mainActivity = (MainActivity) activity;
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mainActivity.loadingDialog != null && mainActivity.loadingDialog.isShowing()) {
						mainActivity.loadingDialog.dismiss();
					}
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			}
		});
	}

	// ----------------------------------------------------------------- animation / orientation / action type

	/** Index of a name in names (any letter case), or dflt for an unknown or no name. */
	private static int codeOf(String[] names, String type, int dflt) {
		if (type != null) {
			for (int i = 0; i < names.length; i++) {
				// Case is ignored and the name is trimmed: " port " gives 1 for ORIENTATION_NAMES.
				if (names[i].equalsIgnoreCase(type.trim())) {
					return i;
				}
			}
		}
		return dflt;
	}

	/** A code inside names, or dflt. */
	private static int codeOf(String[] names, int type, int dflt) {
		// A code outside the table gives dflt, so the lookups below never index out of range.
		return type >= 0 && type < names.length ? type : dflt;
	}

	/**
	 * The position of each name is the code getAnimationType returns, so this order must follow
	 * LibDefinitions.animations.
	 */
	public static final String[] ANIMATION_NAMES = {
		LibDefinitions.string_ani.ANI_NONE, LibDefinitions.string_ani.ANI_DEFAULT,
		LibDefinitions.string_ani.ANI_SLIDE_LEFT, LibDefinitions.string_ani.ANI_SLIDE_RIGHT,
		LibDefinitions.string_ani.ANI_SLIDE_TOP, LibDefinitions.string_ani.ANI_SLIDE_BOTTOM,
		LibDefinitions.string_ani.ANI_ZOOM_IN, LibDefinitions.string_ani.ANI_ZOOM_OUT,
		LibDefinitions.string_ani.ANI_FADE, LibDefinitions.string_ani.ANI_MODAL_UP,
		LibDefinitions.string_ani.ANI_MODAL_DOWN, LibDefinitions.string_ani.ANI_MODAL_LEFT,
		LibDefinitions.string_ani.ANI_MODAL_RIGHT };

	/** Animation code (LibDefinitions.animations) of a name; DEFAULT for an unknown or no name. */
	public static int getAnimationType(String type) {
		return codeOf(ANIMATION_NAMES, type, LibDefinitions.animations.ANI_DEFAULT);
	}

	/** Enter and exit animations of a code: {enter, exit}, or null to keep the system's. */
	public static int[] getAnimationResources(int type) {
		// NONE gives {0, 0}, which turns the transition off. null (DEFAULT or an unknown code)
		// leaves the system's transition in place.
		switch (type) {
		case LibDefinitions.animations.ANI_NONE:
			return new int[] { 0, 0 };
		case LibDefinitions.animations.ANI_SLIDE_LEFT:
		case LibDefinitions.animations.ANI_MODAL_LEFT:
			return new int[] { android.R.anim.slide_in_left, android.R.anim.slide_out_right };
		case LibDefinitions.animations.ANI_SLIDE_RIGHT:
		case LibDefinitions.animations.ANI_MODAL_RIGHT:
			return new int[] { android.R.anim.slide_in_left, android.R.anim.slide_out_right };
		// Vertical, zoom and fade kinds all fall back to a fade.
		case LibDefinitions.animations.ANI_FADE:
		case LibDefinitions.animations.ANI_ZOOM_IN:
		case LibDefinitions.animations.ANI_ZOOM_OUT:
		case LibDefinitions.animations.ANI_SLIDE_TOP:
		case LibDefinitions.animations.ANI_SLIDE_BOTTOM:
		case LibDefinitions.animations.ANI_MODAL_UP:
		case LibDefinitions.animations.ANI_MODAL_DOWN:
			return new int[] { android.R.anim.fade_in, android.R.anim.fade_out };
		default:
			return null;
		}
	}

	public static void activityAnimation(String aniType, Activity activity) {
		int[] anim = getAnimationResources(getAnimationType(aniType));
		if (anim != null && activity != null) {
			activity.overridePendingTransition(anim[0], anim[1]);
		}
	}

	/** Shows child of the flipper with the animation of that code. */
	public static void setTabPageAnimation(MainActivity activity, ViewFlipper flipper, int aniType, MPWebView child, int duration) {
		int[] anim = getAnimationResources(aniType);
		// NONE, DEFAULT and unknown codes switch the flipper with no animation.
		if (anim == null || anim[0] == 0) {
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			return;
		}
		Animation in = AnimationUtils.loadAnimation(activity, anim[0]);
		Animation out = AnimationUtils.loadAnimation(activity, anim[1]);
		// A duration of 0 or less keeps the length set in the animation resource.
		if (duration > 0) {
			in.setDuration(duration);
			out.setDuration(duration);
		}
		flipper.setInAnimation(in);
		flipper.setOutAnimation(out);
	}

	/**
	 * The position is the orientation code: "ALL" is 3.
	 */
	public static final String[] ORIENTATION_NAMES = { "DEFAULT", "PORT", "LAND", "ALL", "LAND_REVERSE", "PORT_REVERSE" };

	/** Orientation code (LibDefinitions.orientation) of a name; DEFAULT for an unknown or no name. */
	public static int getOrientation(String type) {
		return codeOf(ORIENTATION_NAMES, type, LibDefinitions.orientation.DEFAULT);
	}

	public static String getOrientation(int type) {
		// A code out of range gives "DEFAULT".
		return ORIENTATION_NAMES[codeOf(ORIENTATION_NAMES, type, LibDefinitions.orientation.DEFAULT)];
	}

	public static void setOrientation(Activity activity, String type) {
		switch (getOrientation(type)) {
		case LibDefinitions.orientation.PORT:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case LibDefinitions.orientation.LAND:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case LibDefinitions.orientation.ALL:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case LibDefinitions.orientation.LAND_REVERSE:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;
		case LibDefinitions.orientation.PORT_REVERSE:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;
		// DEFAULT and unknown names leave the requested orientation as it is.
		default:
			break;
		}
	}

	/**
	 * The position is the ACTY_ code: "CLEAR_TOP" is 5.
	 */
	public static final String[] ACTION_TYPE_NAMES = { "NORMAL", "SINGLE_TOP", "NEW_TASK", "NO_HISTORY", "REORDER_TO_FRONT", "CLEAR_TOP" };

	/** Action code (LibDefinitions.constants.ACTY_*) of a name; NORMAL for an unknown or no name. */
	public static int getActionType(String type) {
		return codeOf(ACTION_TYPE_NAMES, type, LibDefinitions.constants.ACTY_NORMAL);
	}

	public static String getActionTypeString(int type) {
		return ACTION_TYPE_NAMES[codeOf(ACTION_TYPE_NAMES, type, LibDefinitions.constants.ACTY_NORMAL)];
	}

	// ----------------------------------------------------------------- page stack

	public static JSONObject makeJsonDataForStack() {
		JSONObject json = new JSONObject();
		try {
			JSONArray stack = ActivityHistoryManager.getInstance().getStack2JSONArray();
			json.put("stack", stack);
			json.put("count", stack.length());
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		return json;
	}

	public static JSONObject makeJsonDataForStack(Activity activity) {
		if (activity instanceof MainActivity) {
			return ((MainActivity) activity).getStack2JSON();
		}
		return new JSONObject();
	}

	/** Removes the page's screen from the stack; the answer is the page's JSON and the status. */
	public static JSONObject makeJsonDataForRemoveStack(Activity activity, int index, String key) {
		JSONObject json = makeJsonDataForStack(activity);
		try {
			// "NOT_FOUND" when the screen was not in the stack. The index and key are only echoed
			// back.
			json.put("status", ActivityHistoryManager.getInstance().removeActivity(activity) ? "SUCCESS" : "NOT_FOUND");
			json.put("removedIndex", index);
			json.put("removedKey", key);
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		return json;
	}

	public static String[] JSONArraytoString(JSONArray array) {
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			result[i] = array.optString(i);
		}
		return result;
	}

	// ----------------------------------------------------------------- program / device

	/** Closes every screen of the page stack. */
	public static void exitProgram(AbstractActivity activity) {
		// The stack is emptied before the calling screen finishes.
		ActivityHistoryManager.getInstance().removeAllActivities();
		activity.finish();
	}

	public static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
		"/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su" };

	/**
	 * true when the device looks rooted: a su binary or Superuser app on the usual paths, or a
	 * system built with test keys. With collectApkSigning the app's signing certificates are logged.
	 */
	public static boolean Check_RT(AbstractActivity activity, boolean collectApkSigning) {
		// The signatures are only logged; they do not change the result.
		if (collectApkSigning) {
			try {
				android.content.pm.PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES);
				if (info.signatures != null) {
					for (android.content.pm.Signature signature : info.signatures) {
						PLog.i(TAG, "apk signing: " + MD5Util.getMD5Hash(signature.toByteArray()));
					}
				}
			} catch (Exception e) {
				PLog.printTrace(e);
			}
		}
		// The result is true at the first sign found, and the file paths are checked only when the
		// build tags are clean.
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static NetworkInfo getActiveNetworkInfo() {
		Context context = CommonLibHandler.getInstance().getApplicationContext();
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isAvailableNetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** LibDefinitions.network kind of the connected network: WIFI, MOBILE ..., DEFAULT (-1) when none. */
	public static int isAvailableNetworkKind() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return LibDefinitions.network.DEFAULT;
		}
		// Any other type, e.g. ethernet, gives DEFAULT, the same as no network.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return LibDefinitions.network.WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return LibDefinitions.network.MOBILE;
		case ConnectivityManager.TYPE_WIMAX:
			return LibDefinitions.network.WIBRO;
		case ConnectivityManager.TYPE_BLUETOOTH:
			return LibDefinitions.network.BLUETOOTH;
		default:
			return LibDefinitions.network.DEFAULT;
		}
	}

	/** A relative path or a file: URL, i.e. no remote scheme. */
	public static boolean isLocalSchema(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		// "file:" and names with no scheme ("a/b.html", "/x") are local. Any other scheme, such as
		// "http:" or "content:", is not.
		return lower.startsWith("file:") || !lower.matches("^[a-z][a-z0-9+.-]*:.*");
	}

	// ----------------------------------------------------------------- session cookie / SSL

	/** Name of the variable that holds the session cookie. */
	public static String getSessionKey(Context context) {
		return LibDefinitions.network.KEY_SESSIONID;
	}

	/** Keeps the cookies a server sets ("name=value; name=value") as the session cookie. */
	public static void setCookie(Header[] headers) {
		if (headers == null) {
			return;
		}
		StringBuilder cookies = new StringBuilder();
		for (Header header : headers) {
			if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
				String value = header.getValue();
				// Only the name=value part is kept: "JSESSIONID=abc; Path=/" becomes
				// "JSESSIONID=abc".
				int end = value.indexOf(';');
				if (cookies.length() > 0) {
					cookies.append("; ");
				}
				cookies.append(end >= 0 ? value.substring(0, end) : value);
			}
		}
		// Without any Set-Cookie header, the stored session stays as it was. The session is kept
		// in memory and in storage.
		if (cookies.length() > 0) {
			setVariable(getSessionKey(null), cookies.toString(), true);
		}
	}

	/**
	 * The factory shared by every https connection: the one that accepts self-signed certificates
	 * when the manifest allows them; null otherwise, so each connection gets its own.
	 */
	public static SocketFactory getSocketFactory() {
		if (CommonLibHandler.getInstance().g_bIsSelfCertificated) {
			return new EasySSLSocketFactory();
		}
		return null;
	}

	/** The factory for the URL's scheme: plain for http, TLS (verifying host names if asked) for https. */
	public static SocketFactory getSocketFactory(URL url, boolean verifyHostName) {
		// Only "http" gets a plain socket; every other protocol, and a null url, gets TLS.
		if (url != null && "http".equalsIgnoreCase(url.getProtocol())) {
			return PlainSocketFactory.getSocketFactory();
		}
		return getSocketFactory(url == null ? null : url.getHost(), verifyHostName);
	}

	/** A TLS factory (for host); self-signed certificates only when the manifest allows them. */
	public static SocketFactory getSocketFactory(String host, boolean verifyHostName) {
		if (CommonLibHandler.getInstance().g_bIsSelfCertificated) {
			return new EasySSLSocketFactory();
		}
		SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
		factory.setHostnameVerifier(verifyHostName ? SSLSocketFactory.STRICT_HOSTNAME_VERIFIER : SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		return factory;
	}

	// ----------------------------------------------------------------- media

	/** A file path in the public pictures folder named name + ext. */
	public static String getMeidaPath(String name, String ext, String overwrite) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// ext includes its dot, e.g. ".jpg", and is added only when name does not already end with
		// it.
		String fileName = name.endsWith(ext) ? name : name + ext;
		return getNameWithNumber(dir.getAbsolutePath(), null, fileName, overwrite);
	}

	public static String getNameWithNumber(String path, String mediaType, String name) {
		return getNameWithNumber(path, mediaType, name, "N");
	}

	/**
	 * path/name; unless overwrite is "Y", a free name "base(n).ext" when that file exists. With a
	 * media type, path is the page's folder in the app's folder of that type and name gets its extension.
	 */
	public static String getNameWithNumber(String path, String mediaType, String name, String overwrite) {
		if (mediaType != null) {
			CommonLibHandler handler = CommonLibHandler.getInstance();
			boolean movie = "MOVIE".equals(mediaType), voice = "VOICE".equals(mediaType);
			// Any media type other than MOVIE or VOICE is treated as a photo.
			path = (movie ? handler.g_strVideoForNative : voice ? handler.g_strRecForNative : handler.g_strPhotoForNative) + path;
			String type = movie ? ".mp4" : voice ? ".m4a" : ".jpg";
			name = name.endsWith(type) ? name : name + type;
		}
		File file = new File(path, name);
		if ("Y".equalsIgnoreCase(overwrite) || !file.exists()) {
			return file.getAbsolutePath();
		}
		int dot = name.lastIndexOf('.');
		// dot > 0, so a name starting with a dot counts as having no extension. Example: when
		// "a.jpg" exists, "a(1).jpg" is tried, then "a(2).jpg".
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		int n = 1;
		while (file.exists()) {
			file = new File(path, base + "(" + n + ")" + ext);
			n++;
		}
		return file.getAbsolutePath();
	}

	public static String getRealPathFromURI(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file URI gives its path directly. Other URIs are looked up in the DATA column, and
		// their own text is returned when nothing is found.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0 && cursor.getString(index) != null) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.toString();
	}

	/** Files picked (uri) as [{"path":..,"name":..,"type":..,"size":..}]. */
	public static JSONArray getJSONdata(Activity activity, Uri uri, String mediaType) {
		JSONArray files = new JSONArray();
		if (uri == null) {
			return files;
		}
		try {
			JSONObject file = new JSONObject();
			String path = getRealPathFromURI(activity, uri);
			// path may be URI text, for which File.length() is 0. The provider's display name and
			// size replace these when it has them.
			String name = new File(path).getName();
			long size = new File(path).length();
			Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
					if (nameIndex >= 0) {
						name = cursor.getString(nameIndex);
					}
					if (sizeIndex >= 0) {
						size = cursor.getLong(sizeIndex);
					}
				}
				cursor.close();
			}
			file.put("path", path);
			file.put("name", name);
			file.put("type", mediaType);
			file.put("size", size);
			files.put(file);
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		return files;
	}

	/** Writes path + ".jpg" beside the video, a frame of it. */
	public static void createVideoThumbnail(Activity activity, String path) {
		try {
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			// null when the video cannot be read; then no file is written.
			if (bitmap == null) {
				return;
			}
			FileOutputStream out = new FileOutputStream(path + ".jpg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			PLog.printTrace(e);
		}
	}
}
