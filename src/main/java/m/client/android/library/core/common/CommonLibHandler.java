package m.client.android.library.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import m.client.android.library.core.control.Controller;
import m.client.android.library.core.managers.AsyncResourceCopyManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.http.AsyncHttpNetwork;
import m.client.android.library.core.networks.socket.AsyncSocketNetwork;
import m.client.android.library.core.utils.AESUtil;
import m.client.android.library.core.utils.AppManifestManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.MD5Util;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

/**
 * State of the container shared by all its parts: the settings read from the web manifest
 * (res/www/Manifest.xml), the bridge class names, the storage directories and the global
 * variables. processAppInit reads the manifest, copies the web resources, checks the licence and
 * opens the start page.
 */
public class CommonLibHandler {

	public static final String TAG = "CommonLibHandler";

	public static CommonLibHandler instance = null;

	/** Camera held open by the media add-on; released before another capture starts. */
	public static Camera camera = null;

	public Context applicationContext = null;

	// settings of the web manifest
	public JSONObject g_morpheus_appmanifest = null;
	public String g_morpheus_release_ver = "";
	public String g_morpheus_release_date = "";
	public String g_strAppID = "";
	public String g_strAppName = "";
	public String g_strAppSystemName = "Android";
	public String g_strDefaultAppVersion = "";
	public String g_strDefaultLang = "";
	public String g_strDefaultCountry = "";
	public String g_strStartPageName = "";
	public String g_strErrorPageName = "";
	public String g_strAddUserAgent = "";
	public String g_Orientation = "DEFAULT";
	public String g_bDeployMode = "REAL";
	public boolean g_bDevelopMode = false;
	public boolean g_bUsingExtStorage = false;
	public boolean g_bIsSelfCertificated = false;
	public boolean g_bIsDiaplayStackInfo = false;
	public boolean g_bShowProgressDialog = true;
	public boolean g_bUsingHttpCookie = true;
	public boolean g_bIsMultiPath = false;
	public boolean m_bIsOldVersion = false;
	public int m_iDefaultAnimation = 0;
	public String m_strUseLog = "N";
	public String m_strUpdateServerName = "";
	public String m_strUpdateTarget = "";
	public String g_arrDummy = "";

	// bridge classes
	public String g_strExtWNIClassPackageName = "kr.go.tornelin.seoulwallet.implementation.ExtendWNInterface";
	public String[] g_strAddonWNIClassPackageName = null;
	public String[] g_strPluginWNIClassPackageName = null;

	// directories
	public String g_strRootDir = null;
	public String g_strHTMLDirForWeb = "";
	public String g_strPixAssetsDirForWeb = "file:///android_asset/res/";
	public String g_strPhotoForNative = "";
	public String g_strPhotoForNativeInternal = "";
	public String g_strVideoForNative = "";
	public String g_strVideoForNativeInternal = "";
	public String g_strRecForNative = "";
	public String g_strRecForNativeInternal = "";

	// network
	public HashMap<String, HashMap<String, Object>> netConnInfos = new HashMap<String, HashMap<String, Object>>();
	public HashMap<String, Object> networkManagers = new HashMap<String, Object>();
	public int g_nPort = 0;
	public String openSSLHostName = "";

	// licence: set only from the values of TElDRU5TRQ
	public boolean g_bIsCheckedLicense = false;
	public String g_strLicenseFilePath = "";
	public String g_strLMD5 = "";
	public String g_strSN = "";

	// run state
	public boolean g_bFirstExecuting = true;
	public int g_nPageLoadStatus = LibDefinitions.constants.PAGE_LOAD_STAUTS_INIT;
	public boolean willMoveOtherActivity = false;
	public boolean isNotPageLoadFinished = true;
	public boolean startPageUpdateFlag = false;
	public boolean isProcessAppInit = false;
	public boolean onOpenFlag = false;
	public String backParameter = "";

	public final ConcurrentHashMap<String, String> variables = new ConcurrentHashMap<String, String>();
	public final HashMap<String, byte[]> ttfMemory = new HashMap<String, byte[]>();
	public final CopyOnWriteArrayList<String> loadUrls = new CopyOnWriteArrayList<String>();

	public static CommonLibHandler getInstance() {
		if (instance == null) {
			synchronized (CommonLibHandler.class) {
				if (instance == null) {
					instance = new CommonLibHandler();
				}
			}
		}
		return instance;
	}

	// ------------------------------------------------------------------------------ start

	/**
	 * Start of the app (launcher, scheme or push entry): reads the web manifest, copies the web
	 * resources to storage, checks the licence and then opens the start page.
	 */
	public void processAppInit(final Activity activity) {
		PLog.i(TAG, "processAppInit(" + activity + ")");
		// This must come first, because the directory getters read applicationContext.
		setApplicationContext(activity.getApplicationContext());
		Logger.setContext(applicationContext);

		// This must run before the copy decision below, because it sets g_bDevelopMode, which
		// skips the copy.
		loadAppManifest(activity);
		LibDefinitions.setLibDefinitionsMessage(activity);

		// the resources in storage are those of the installed version (CF_CURRENT_VERSIONCODE);
		// a new version, or a reset of the resource version, copies them again
		g_bFirstExecuting = !"N".equals(CommonLibUtil.getConfigInfomation("CF_IS_FIRST_EXECUTING", activity))
				|| !String.valueOf(getVersionCode(activity)).equals(CommonLibUtil.getConfigInfomation("CF_CURRENT_VERSIONCODE", activity));
		// This runs on every start, not only when g_strRootDir is null, so a changed
		// CF_DEFAULT_DOCUMENT_LOCATION takes effect. Example of the decision above: stored
		// CF_CURRENT_VERSIONCODE "12" with installed versionCode 13 copies again.
		setDirectories(activity);
		isProcessAppInit = true;

		// Develop mode never copies, so its pages always come from the assets (see
		// getStartPageUrl).
		if (g_bFirstExecuting && !g_bDevelopMode) {
			copyResources(activity);
		} else {
			checkLicenseAndStart(activity);
		}
	}

	/**
	 * Returns 0 when the package info can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			PLog.e(TAG, "versionCode: " + e);
			return 0;
		}
	}

	public boolean getIsProcessAppInit() {
		return isProcessAppInit;
	}

	/**
	 * Copies the asset folder "res" to storage; until it is done the pages come from the assets.
	 */
	public void copyResources(final Activity activity) {
		new AsyncResourceCopyManager(activity, "res", "res", 0, new AsyncResourceCopyManager.ResourceCopyCallBack() {
			@Override
			public void onSuccess() {
				// The config is written only on success, so a failed copy is tried again on the
				// next start.
				CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSIONCODE", String.valueOf(getVersionCode(activity)), activity);
				CommonLibUtil.setConfigInfomation("CF_IS_FIRST_EXECUTING", "N", activity);
				// This is cleared before checkLicenseAndStart so that getStartPageUrl picks the
				// storage folder.
				g_bFirstExecuting = false;
				setDirectories(activity);
				checkLicenseAndStart(activity);
			}

			@Override
			public void onFail(String resultCode, Exception e) {
				super.onFail(resultCode, e);
				PLog.e(TAG, "resource copy failed: " + resultCode);
				// The app starts anyway. g_bFirstExecuting stays true, so the start page is loaded
				// from the assets.
				checkLicenseAndStart(activity);
			}
		}).start();
	}

	/**
	 * The licence values come from TElDRU5TRQ alone. When its natives are missing, or the licence
	 * file does not match them, the app is unlicensed: the notice of NoticeDialogTask is shown
	 * and the start page opens only after it is confirmed.
	 */
	public void checkLicenseAndStart(final Activity activity) {
		// This is reached from processAppInit and from the copy callbacks, so both branches post
		// to the UI thread.
		g_bIsCheckedLicense = checkLicense(activity);
		if (g_bIsCheckedLicense) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showStartPage(CommonLibHandler.this, activity);
				}
			});
		} else {
			activity.runOnUiThread(new NoticeDialogTask(this, activity, true));
		}
	}

	public boolean checkLicense(Context context) {
		String md5;
		String sn;
		int index;
		try {
			md5 = TElDRU5TRQ.Z2V0TWQ1();
			sn = TElDRU5TRQ.Z2V0CWhz();
			index = Integer.parseInt(TElDRU5TRQ.Z2V0SW5kZXhz().trim());
		} catch (Throwable e) {
			// The catch takes Throwable, so link errors of the natives, a null index string and a
			// non-number index all count as unlicensed.
			PLog.e(TAG, "licence values unavailable: " + e);
			return false;
		}
		// index selects the entry of APP_LICENSE_PATH; an index out of range is unlicensed.
		if (md5 == null || index < 0 || index >= LibDefinitions.strings.APP_LICENSE_PATH.length) {
			return false;
		}
		try {
			byte[] license = FileUtil.readFileFromAsset(context, LibDefinitions.strings.APP_LICENSE_PATH[index]);
			// The MD5 hash of the asset is compared with md5 ignoring case.
			if (license == null || !md5.equalsIgnoreCase(MD5Util.getMD5Hash(license))) {
				return false;
			}
		} catch (Exception e) {
			PLog.e(TAG, "licence file: " + e);
			return false;
		}
		// The licence fields are written only on success; a failed check leaves their earlier
		// values.
		g_strLicenseFilePath = LibDefinitions.strings.APP_LICENSE_PATH[index];
		g_strLMD5 = md5;
		g_strSN = sn;
		return true;
	}

	/**
	 * Opens the start page of the manifest in the web screen (controller code 61442).
	 */
	public static void showStartPage(CommonLibHandler handler, Activity activity) {
		Parameters params = new Parameters();
		params.putParam("TARGET_URL", handler.getStartPageUrl());
		params.putParam("PARAMETERS", "");
		params.putParam("IS_START_PAGE", "true");
		params.putParam("ORIENT_TYPE", handler.g_Orientation);
		handler.getController().actionMoveActivity(61442, LibDefinitions.constants.ACTY_NORMAL, activity, "NONE", params);
	}

	/** The start page: from storage once the resources are copied, else from the assets. */
	public String getStartPageUrl() {
		String dir = g_bFirstExecuting || g_bDevelopMode ? g_strPixAssetsDirForWeb : g_strHTMLDirForWeb;
		return dir + g_strStartPageName;
	}

	public Controller getController() {
		return Controller.getInstance();
	}

	// ------------------------------------------------------------------------------ manifest

	public void loadAppManifest(Context context) {
		InputStream inputStream = null;
		// MANIFEST_FILES is in priority order: the first file that opens is used, and
		// g_bIsMultiPath records whether it was a multipath one.
		for (int i = 0; i < LibDefinitions.strings.MANIFEST_FILES.length && inputStream == null; i++) {
			try {
				inputStream = context.getAssets().open(LibDefinitions.strings.MANIFEST_FILES[i]);
				g_bIsMultiPath = LibDefinitions.strings.MANIFEST_FILES[i].equals(LibDefinitions.strings.MANIFEST_MULTIPATH)
						|| LibDefinitions.strings.MANIFEST_FILES[i].equals(LibDefinitions.strings.APP_MANIFEST_MULTIPATH);
			} catch (Exception e) {
				inputStream = null;
			}
		}
		// Without a manifest, every setting keeps its current value.
		if (inputStream == null) {
			PLog.e(TAG, "no manifest file found");
			return;
		}
		AppManifestManager.getInstance().parse(inputStream);
		g_morpheus_appmanifest = AppManifestManager.getInstance().m_jsonRoot;
		JSONObject manifest = g_morpheus_appmanifest == null ? null : g_morpheus_appmanifest.optJSONObject("manifest");
		if (manifest == null) {
			PLog.e(TAG, "manifest has no <manifest> root");
			return;
		}

		JSONObject release = manifest.optJSONObject("release");
		if (release != null) {
			// optString falls back to the current value, so an absent key keeps the earlier
			// setting on a reload.
			g_morpheus_release_ver = release.optString("version", g_morpheus_release_ver);
			g_morpheus_release_date = release.optString("date", g_morpheus_release_date);
		}
		JSONObject app = manifest.optJSONObject("app");
		if (app != null) {
			g_strAppID = app.optString("id", g_strAppID);
			g_strAppName = app.optString("name", g_strAppName);
			g_strDefaultAppVersion = app.optString("version", g_strDefaultAppVersion);
		}
		g_strDefaultLang = manifest.optString("default-lang", g_strDefaultLang);
		g_strDefaultCountry = manifest.optString("default-country", g_strDefaultCountry);

		JSONObject startPage = manifest.optJSONObject("startpage");
		if (startPage != null) {
			g_strStartPageName = startPage.optString("name", g_strStartPageName);
			g_Orientation = startPage.optString("orient", g_Orientation);
		}
		JSONObject errorPage = manifest.optJSONObject("errorpage");
		if (errorPage != null) {
			g_strErrorPageName = errorPage.optString("name", g_strErrorPageName);
		}

		JSONObject settings = manifest.optJSONObject("settings");
		if (settings != null) {
			g_strAddUserAgent = settings.optString("user-agent", g_strAddUserAgent);
			g_bDeployMode = settings.optString("deploy-mode", g_bDeployMode);
			// The Y/N flags fall back to fixed defaults instead, so an absent key resets them on a
			// reload. "progress-dialog" is off only for "N"; every other value turns it on.
			g_bDevelopMode = "Y".equalsIgnoreCase(settings.optString("develop-mode", "N"));
			g_bUsingExtStorage = "Y".equalsIgnoreCase(settings.optString("use-ext-storage", "N"));
			g_bIsSelfCertificated = "Y".equalsIgnoreCase(settings.optString("self-certificated", "N"));
			g_bIsDiaplayStackInfo = "Y".equalsIgnoreCase(settings.optString("display-stack-info", "N"));
			g_bShowProgressDialog = !"N".equalsIgnoreCase(settings.optString("progress-dialog", "Y"));
			m_bIsOldVersion = "Y".equalsIgnoreCase(settings.optString("old-version", "N"));
			m_iDefaultAnimation = settings.optInt("default-animation", m_iDefaultAnimation);
			m_strUseLog = settings.optString("log", m_strUseLog);
			m_strUpdateTarget = settings.optString("update-target", m_strUpdateTarget);
			openSSLHostName = settings.optString("open-ssl-hostname", openSSLHostName);
			g_arrDummy = settings.optString("dummy", g_arrDummy);
		}
		PLog.setUseLogging(m_strUseLog);

		JSONObject extension = manifest.optJSONObject("extension");
		if (extension != null) {
			g_strExtWNIClassPackageName = extension.optString("class", g_strExtWNIClassPackageName);
		}
		g_strAddonWNIClassPackageName = classNames(manifest.optJSONObject("addons"), "addon");
		g_strPluginWNIClassPackageName = classNames(manifest.optJSONObject("plugins"), "plugin");

		// Cached managers are dropped together with the server list, so after a reload they are
		// built again with the new addresses.
		netConnInfos.clear();
		synchronized (networkManagers) {
			networkManagers.clear();
		}
		JSONObject network = manifest.optJSONObject("network");
		if (network != null) {
			m_strUpdateServerName = network.optString("update-server", m_strUpdateServerName);
			for (JSONObject server : elements(network, "server")) {
				HashMap<String, Object> info = new HashMap<String, Object>();
				Iterator<String> keys = server.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Keys lose their hyphens and go upper case ("resource-update-uri" becomes
					// RESOURCEUPDATEURI), matching what getNetworkManager reads. Values are stored
					// as strings to suit its casts.
					info.put(key.replace("-", "").toUpperCase(), server.opt(key).toString());
				}
				// A server without a name is stored under ""; a repeated name replaces the earlier
				// entry.
				netConnInfos.put(server.optString("name"), info);
			}
		}
	}

	/** The "class" attributes of the &lt;tag&gt; elements under parent (one element or many). */
	public static String[] classNames(JSONObject parent, String tag) {
		// Never returns null. Elements without a non-empty class are skipped.
		ArrayList<String> names = new ArrayList<String>();
		for (JSONObject element : elements(parent, tag)) {
			String name = element.optString("class", "");
			if (name.length() > 0) {
				names.add(name);
			}
		}
		return names.toArray(new String[0]);
	}

	/**
	 * Covers both shapes of a parsed child: a lone element is an object, repeated ones an array.
	 * Non-object array items are skipped, and an absent parent or tag gives an empty list.
	 */
	public static ArrayList<JSONObject> elements(JSONObject parent, String tag) {
		ArrayList<JSONObject> result = new ArrayList<JSONObject>();
		if (parent == null) {
			return result;
		}
		Object value = parent.opt(tag);
		if (value instanceof JSONObject) {
			result.add((JSONObject) value);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				if (array.optJSONObject(i) != null) {
					result.add(array.optJSONObject(i));
				}
			}
		}
		return result;
	}

	/**
	 * Root of the copied resources (internal storage, or external when the copy went there) and
	 * the folders the media add-ons write to.
	 */
	public void setDirectories(Context context) {
		// Only the exact value "EXT" selects external storage.
		boolean external = "EXT".equals(CommonLibUtil.getConfigInfomation("CF_DEFAULT_DOCUMENT_LOCATION", context));
		// its readers (LocalDb, FileUtil, CallBackWebView) append names to it directly
		g_strRootDir = (external ? getExternalFilesDir(context) : getInternalFilesDir()) + "/";
		g_strHTMLDirForWeb = "file:///" + g_strRootDir + "res/";
		String internal = getInternalFilesDir();
		String ext = getExternalFilesDir(context);
		// The internal media folders always sit under internal storage, whatever the root is.
		g_strPhotoForNativeInternal = internal + "/media/photo/";
		g_strVideoForNativeInternal = internal + "/media/video/";
		g_strRecForNativeInternal = internal + "/media/rec/";
		// These fall back to internal storage when there is no external files folder.
		g_strPhotoForNative = ext + "/media/photo/";
		g_strVideoForNative = ext + "/media/video/";
		g_strRecForNative = ext + "/media/rec/";
	}

	// ------------------------------------------------------------------------------ context and directories

	public Context getApplicationContext() {
		return applicationContext;
	}

	/** Also sets the directories again when they were reset (after a resource update). */
	public void setApplicationContext(Context context) {
		if (context != null) {
			// The application context is kept, so this singleton holds no Activity.
			applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			if (g_strRootDir == null) {
				setDirectories(applicationContext);
			}
		}
	}

	/**
	 * Requires setApplicationContext first, because applicationContext is null until then.
	 */
	public String getInternalFilesDir() {
		return applicationContext.getFilesDir().getAbsolutePath();
	}

	public String getExternalFilesDir() {
		return getExternalFilesDir(applicationContext);
	}

	/** The app's external files folder; the internal one when there is no external storage. */
	public String getExternalFilesDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Deletes the contents of path recursively but leaves the folder itself. A path that doesn't
	 * exist, or a plain file, deletes nothing.
	 */
	public void removeTempData(Context context, String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					removeTempData(context, file.getAbsolutePath());
				}
				file.delete();
			}
		}
	}

	// ------------------------------------------------------------------------------ variables

	public String getVariable(String key) {
		// An absent key reads as "", the same as a stored empty value; the two can't be told
		// apart.
		String value = variables.get(key);
		return value == null ? "" : value;
	}

	public void setVariable(String key, String value) {
		// ConcurrentHashMap takes no null values, hence "" is stored for null. Keys must not be
		// null.
		variables.put(key, value == null ? "" : value);
	}

	public void removeVariable(String key) {
		variables.remove(key);
	}

	public String getBackParameter() {
		return backParameter;
	}

	public void setBackParameter(String backParameter) {
		this.backParameter = backParameter == null ? "" : backParameter;
	}

	public boolean getonOpenFlag() {
		return onOpenFlag;
	}

	public void setonOpenFlag(boolean flag) {
		onOpenFlag = flag;
	}

	/**
	 * Keeps the data of a deep link (the query of the intent's URI, as JSON) for the page, in the
	 * variable m_parseIntentUri; true when the intent carried one.
	 */
	public boolean parseIntentUri(Intent intent) {
		if (intent == null || intent.getData() == null) {
			return false;
		}
		Uri uri = intent.getData();
		JSONObject json = new JSONObject();
		try {
			// The LinkedHashSet keeps the query order, and a repeated name keeps its first value.
			// An opaque URI such as "mailto:x" throws and returns false, while a URI without a
			// query stores "{}".
			for (String name : new LinkedHashSet<String>(uri.getQueryParameterNames())) {
				json.put(name, uri.getQueryParameter(name));
			}
		} catch (Exception e) {
			PLog.printTrace(e);
			return false;
		}
		setVariable("m_parseIntentUri", json.toString());
		return true;
	}

	// ------------------------------------------------------------------------------ flags of the manifest

	public String getHardWareAccelerated() {
		return manifestSetting("layer", "software");
	}

	public boolean getIsKeepKeyboardEditText() {
		return "Y".equalsIgnoreCase(manifestSetting("keep-keyboard", "N"));
	}

	public boolean getIsUseYouTube() {
		return "Y".equalsIgnoreCase(manifestSetting("use-youtube", "N"));
	}

	public boolean getIsUserTheme() {
		return "Y".equalsIgnoreCase(manifestSetting("user-theme", "N"));
	}

	public boolean getMBrowser_Secure() {
		return "Y".equalsIgnoreCase(manifestSetting("browser-secure", "N"));
	}

	public boolean getMd5Validation() {
		return !"N".equalsIgnoreCase(manifestSetting("md5-validation", "Y"));
	}

	/** Pages are decrypted into storage only while shown (manifest power-save-mode). */
	public boolean isPowerSaveMode() {
		return "Y".equalsIgnoreCase(manifestSetting("power-save-mode", "N"));
	}

	public String manifestSetting(String key, String defaultValue) {
		// Before the manifest is loaded, or when it has no manifest or settings object, the
		// chained calls throw and the default is returned.
		try {
			JSONObject settings = g_morpheus_appmanifest.optJSONObject("manifest").optJSONObject("settings");
			return settings.optString(key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public String getOpenSSLHostName() {
		return openSSLHostName;
	}

	/** Whether host is one of the manifest's hosts (comma separated) whose names are not verified. */
	public boolean isOpenSSLHostName(String host) {
		if (host == null || openSSLHostName == null) {
			return false;
		}
		// Names are trimmed and compared ignoring case, so "a.com, b.com" matches host "B.COM".
		for (String name : openSSLHostName.split(",")) {
			if (name.trim().equalsIgnoreCase(host)) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------------------ layout

	public int calculateHeaderPx(DisplayMetrics metrics) {
		return dpToPx(metrics, manifestSetting("header-height", "0"));
	}

	public int calculateBottomPx(DisplayMetrics metrics) {
		return dpToPx(metrics, manifestSetting("bottom-height", "0"));
	}

	public static int dpToPx(DisplayMetrics metrics, String dp) {
		try {
			// The result is truncated toward zero: 50dp at density 2.625 is 131.25, giving 131. A
			// value that isn't a number gives 0.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(dp), metrics);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * From Android 15 the content is drawn under the system bars: the content view is padded by
	 * them, unless the setting SET_INSET is "false".
	 */
	public void setActivityInset(Activity activity) {
		// VANILLA_ICE_CREAM is API level 35.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || "false".equals(CommonLibUtil.getConfigInfomation(LibDefinitions.strings.SET_INSET, activity))) {
			return;
		}
		View content = activity.findViewById(android.R.id.content);
		ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
			// Display cutouts are padded too, so content does not sit under a notch.
			Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
			v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
			// The insets are returned unconsumed, so child views still receive them.
			return insets;
		});
		// Asks for a new pass, since the insets may have been dispatched before the listener was
		// set.
		ViewCompat.requestApplyInsets(content);
	}

	// ------------------------------------------------------------------------------ local web server support

	public byte[] getTTFMemroy(String path) {
		// Every access must hold the map's own lock; this class reaches the map only through these
		// two methods.
		synchronized (ttfMemory) {
			return ttfMemory.get(path);
		}
	}

	public void putTTFMemroy(String path, byte[] data) {
		synchronized (ttfMemory) {
			ttfMemory.put(path, data);
		}
	}

	public CopyOnWriteArrayList<String> getLoadUrls() {
		return loadUrls;
	}

	/**
	 * The script served as wni/wnInterface.js: for every bridge method of the add-on, plugin and
	 * extension classes, a page function of that name that calls it through
	 * Native.wnCommonInterface.
	 */
	public String getWJavascriptString() {
		ArrayList<String> classes = new ArrayList<String>();
		// The add-on and plugin arrays are null until the manifest is read. The extension class is
		// always included.
		if (g_strAddonWNIClassPackageName != null) {
			for (String name : g_strAddonWNIClassPackageName) classes.add(name);
		}
		if (g_strPluginWNIClassPackageName != null) {
			for (String name : g_strPluginWNIClassPackageName) classes.add(name);
		}
		classes.add(g_strExtWNIClassPackageName);
		// Methods are deduplicated by name, so a method declared in two classes yields one page
		// function.
		LinkedHashSet<String> methods = new LinkedHashSet<String>();
		for (String className : classes) {
			try {
				for (Method method : Class.forName(className).getDeclaredMethods()) {
					String name = method.getName();
					if (Modifier.isPublic(method.getModifiers()) && (name.startsWith("wn") || name.startsWith("exWN"))) {
						methods.add(name);
					}
				}
			} catch (Throwable e) {
				// A class that can't be loaded is logged and skipped; the other classes still get
				// their functions.
				PLog.e(TAG, "bridge class " + className + ": " + e);
			}
		}
		StringBuilder script = new StringBuilder();
		for (String name : methods) {
			// On the page, "exWN" names lose their first two letters: exWNFoo becomes WNFoo, while
			// the call still passes exWNFoo.
			String pageName = name.startsWith("exWN") ? name.substring(2) : name;
			// The typeof check leaves untouched a function the page already defined. The arguments
			// travel as one JSON array string.
			script.append("if (typeof window.").append(pageName).append(" === 'undefined') { window.").append(pageName)
				.append(" = function() { return window.Native.wnCommonInterface('").append(name)
				.append("', JSON.stringify(Array.prototype.slice.call(arguments))); }; }\n");
		}
		return script.toString();
	}

	/**
	 * Decrypts path + ".enc" into path so the web view can load it; true when done.
	 */
	public boolean decryptHtmlFromFilePath(String filePath) {
		String path = filePath.startsWith("file://") ? filePath.substring("file://".length()) : filePath;
		byte[] data = decryptHtmlFromFilePathBytes(path);
		if (data == null) {
			return false;
		}
		try {
			// Overwrites path with the decrypted content.
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
			return true;
		} catch (Exception e) {
			PLog.printTrace(e);
			return false;
		}
	}

	/** The decrypted content of path + ".enc", null when there is none or it can't be decrypted. */
	public byte[] decryptHtmlFromFilePathBytes(String filePath) {
		String path = filePath.startsWith("file://") ? filePath.substring("file://".length()) : filePath;
		File encrypted = new File(path + LibDefinitions.strings.CIPHER_EXT_NAME);
		if (!encrypted.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(encrypted);
			try {
				return new AESUtil().decryptToBytes(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			PLog.e(TAG, "decrypt " + path + ": " + e);
			return null;
		}
	}

	// ------------------------------------------------------------------------------ data requests

	public HashMap<String, Object> getSelectedNetInfo(String serverName) {
		return netConnInfos.get(serverName);
	}

	/**
	 * The network manager of a server of the manifest (its "manager" class), made once and set up
	 * with the server's address.
	 */
	public Object getNetworkManager(HashMap netConnInfo) {
		if (netConnInfo == null) {
			return null;
		}
		String name = (String) netConnInfo.get("NAME");
		synchronized (networkManagers) {
			Object manager = networkManagers.get(name);
			// There is one manager per server name, made under the lock so concurrent requests
			// share it. Its class needs a public no-argument constructor.
			if (manager == null) {
				try {
					manager = Class.forName((String) netConnInfo.get("MANAGER")).newInstance();
				} catch (Exception e) {
					PLog.e(TAG, "network manager of " + name + ": " + e);
					return null;
				}
				if (manager instanceof AsyncHttpNetwork) {
					((AsyncHttpNetwork) manager).setContext(applicationContext);
					int timeout = 30000;
					try {
						// A TIMEOUT that is absent or not a number keeps 30000.
						timeout = Integer.parseInt((String) netConnInfo.get("TIMEOUT"));
					} catch (Exception e) {
					}
					String encoding = (String) netConnInfo.get("ENCODING");
					((AsyncHttpNetwork) manager).initFoundationInfo((String) netConnInfo.get("ADDRESS"), g_strAddUserAgent, timeout,
							encoding == null ? "UTF-8" : encoding, (String) netConnInfo.get("RESOURCEUPDATEURI"));
				} else if (manager instanceof AsyncSocketNetwork) {
					// For socket servers, PORT, and TIMEOUT when given, must be numbers; otherwise
					// the NumberFormatException leaves this method.
					String timeout = (String) netConnInfo.get("TIMEOUT");
					String encoding = (String) netConnInfo.get("ENCODING");
					((AsyncSocketNetwork) manager).initNetowrkInfo(name, (String) netConnInfo.get("ADDRESS"), Integer.parseInt((String) netConnInfo.get("PORT")),
							timeout == null ? 30000 : Integer.parseInt(timeout), encoding == null ? "UTF-8" : encoding);
				}
				// Managers of other classes are cached without any setup.
				networkManagers.put(name, manager);
			}
			return manager;
		}
	}

	/**
	 * Sends a request of the page (trCode, answer to callback) to the server the manifest names
	 * options.targetServerName; false when the manifest has no such server.
	 */
	public boolean requestDataUsingNetworkInfo(String trCode, String callback, DataHandler dataHandler, MainActivity activity, NetReqOptions options) {
		// Null options or an unknown server name give false, and nothing is sent.
		HashMap<String, Object> info = options == null ? null : getSelectedNetInfo(options.targetServerName);
		if (info == null) {
			return false;
		}
		Object manager = getNetworkManager(info);
		if (manager instanceof AsyncSocketNetwork) {
			((AsyncSocketNetwork) manager).requestData(trCode, dataHandler, callback, activity, options);
			return true;
		}
		// A manager whose class failed to load is null here, which also gives false.
		if (!(manager instanceof AsyncHttpNetwork)) {
			return false;
		}
		((AsyncHttpNetwork) manager).requestData(trCode, dataHandler, callback, activity, options);
		return true;
	}
}
