/*
 * Static helpers for an Android app runtime that build device and memory reports as JSON strings,
 * map file names and URIs to MIME types, compare dotted versions, normalise paths, read JSON
 * fields with defaults, and look up resources and BuildConfig fields by reflection. A stored
 * KEY_IS_FOR_KIDS flag, read through CommonLibUtil, sends the device-info, device-ID and MAC
 * queries to reduced variants. The locale helpers share persisted state: setLocale writes
 * CF_SAVED_LOCALE_LANG and CF_SAVED_LOCALE_COUNTRY, and getLocale reads them back.
 * getJSLocaleFilePath chains getLocalFilePath, isExistFileInAsset, setLocale and getAppLocaleInfo
 * to pick a lang.js file. Global values such as the root directory and the app manifest come from
 * the CommonLibHandler singleton.
 */
package m.client.android.library.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.MorpheusApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Process-wide list shared by every caller; getSession hands out this same instance, so
	 * additions made through it are seen everywhere.
	 */
	public static ArrayList<String> session = new ArrayList<String>();
	/**
	 * Log tag used by compareToVersion's error messages.
	 */
	public static String TAG = "Utils";

	/**
	 * Escapes text for embedding in a JavaScript string literal in either quote style. Backslashes
	 * are doubled first so the escape backslashes added by later steps are not doubled again. CRLF
	 * is replaced before LF so it becomes a single \n. Example: say "hi" becomes say \"hi\". A
	 * lone carriage return is left as is.
	 */
	public static String toJS(String string) {
		return string.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r\n", "\\n").replace("\n", "\\n");
	}

	/**
	 * Picks a MIME type by case-sensitive file-name suffix, defaulting to text/html. The two
	 * arrays are parallel: entry i of one matches entry i of the other, so any addition must go
	 * into both at the same position. Example: "a/report.pdf" matches ".pdf" and gives
	 * application/pdf, while "photo.JPG" or "x.pdf?v=2" match nothing and give text/html.
	 */
	public static String getMimeType(String fileUrl) {
		String type;
		String[] arrExtension = {".aac", ".abw", ".arc", ".avi", ".azw", ".bin", ".bz", ".bz2", ".csh", ".css", ".csv", ".doc", ".epub", ".gif", ".htm", ".html", ".ico", ".ics", ".jar", ".jpeg", ".jpg",
				".js", ".json", ".mid", ".midi", ".mpeg", ".mpkg", ".odp", ".ods", ".odt", ".oga", ".ogv", ".ogx", ".pdf", ".ppt", ".rar", ".rtf", ".sh", ".svg", ".swf", ".tar", ".tif", ".tiff", ".ttf",
				".vsd", ".wav", ".weba", ".webm", ".webp", ".woff", ".xhtml", ".xls", ".xml", ".xul", ".zip", ".3gp", ".3g2", ".7z"};

		String[] arrMimeType = {"audio/aac", "application/x-abiword", "application/octet-stream", "video/x-msvideo", "application/vnd.amazon.ebook", "application/octet-stream", "application/x-bzip",
				"application/x-bzip2", "application/x-csh", "text/css", "text/csv", "application/msword", "application/epub+zip", "image/gif", "text/html", "text/html", "image/x-icon", "text/calendar",
				"application/java-archive", "image/jpeg", "image/jpeg", "text/javascript", "application/json", "audio/midi", "audio/midi", "video/mpeg", "application/vnd.apple.installer+xml",
				"application/vnd.oasis.opendocument.presentation", "application/vnd.oasis.opendocument.spreadsheet", "application/vnd.oasis.opendocument.text", "audio/ogg", "video/ogg",
				"application/ogg", "application/pdf", "application/vnd.ms-powerpoint", "application/x-rar-compressed", "application/rtf", "application/x-sh", "image/svg+xml", "application/x-shockwave-flash",
				"application/x-tar", "image/tiff", "image/tiff", "application/x-font-ttf", "application/vnd.visio", "audio/x-wav", "audio/webm", "video/webm", "image/webp", "application/x-font-woff",
				"application/xhtml+xml", "application/vnd.ms-excel", "application/xml", "application/vnd.mozilla.xul+xml", "application/zip", "video/3gpp", "video/3gpp2", "application/x-7z-compressed"};

		type = "text/html";

		int count = 0;
		// The bound 58 equals the number of entries and must rise with them. Setting i to 58 ends
		// the loop at the first match, and count stays equal to i throughout.
		for (int i = 0; i < 58; i++) {
			if (fileUrl.endsWith(arrExtension[i])) {
				type = arrMimeType[count];
				Logger.i(arrMimeType[count]);
				i = 58;
			}
			count = (count + 1);
		}

		return type;
	}

	/**
	 * Resolves a URI's MIME type: content URIs ask the ContentResolver, and other schemes go by
	 * the lower-cased extension through MimeTypeMap. The URI must carry a scheme, since
	 * getScheme() returns null otherwise and equals would throw. The result is null when the
	 * provider or the extension map has no type, for example for a file URI with no extension.
	 */
	public static String getMimeType(Context context, Uri uri) {
		String mimeType = null;
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			ContentResolver cr = context.getContentResolver();
			mimeType = cr.getType(uri);
		} else {
			String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
		}
		return mimeType;
	}

	/**
	 * Builds the device-info JSON string of DEVINFO_* keys, with capability flags nested under
	 * DEVINFO_SUPPORT. When the stored KEY_IS_FOR_KIDS value parses as true (case-insensitive,
	 * trimmed), the child variant is returned instead. Each block has its own try, so a failure
	 * drops only the keys that block would add. Inside the first block, an exception skips every
	 * key after the failing call.
	 */
	public static String GetDeviceInfoByJson(Context context) {
		String uuid = "";
		String pnum = "";
		String mnc = "";
		String udid = "";
		String version = "";
		String imei = "";
		String brand = "";
		String mac = "";
		String kidsString = CommonLibUtil.getVariableFromStorage("KEY_IS_FOR_KIDS", context);
		if (!TextUtils.isEmpty(kidsString) && Boolean.valueOf(kidsString.toLowerCase().trim()) == true) {
			return GetDeviceInfoByJsonForChild(context);
		}

		JSONObject obj = new JSONObject();
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		JSONObject objDetail = new JSONObject();

		//Get a TelephonyManager instance
		TelephonyManager tm = null;
		// tm stays null if the service lookup throws; every later use checks for null first.
		try {
			tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception ex) {}

		try {
			// DEVINFO_UUID holds the derived UUID from getDeviceId, kept apart from the raw
			// identifier stored under DEVINFO_DEVICE_ID below.
			udid = getDeviceId(context);
			obj.put("DEVINFO_UUID", udid);

			//Get DeviceID
			if (DeviceUtils.isEmulator()) {
				uuid = "EMULATOR";
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				// Before API 26 the telephony device ID is used, and from API 26 the IMEI.
				// ANDROID_ID replaces either one when tm is null, the value is null or empty, or
				// the call throws, such as a SecurityException when phone-state permission is not
				// granted.
				try {
					if (tm == null || tm.getDeviceId() == null || tm.getDeviceId().equals("")) {
						uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					} else {
						uuid = tm.getDeviceId();
					}
				} catch (Exception e) {
					uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			} else {
				try {
					if (tm == null || tm.getImei() == null || tm.getImei().equals("")) {
						uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					} else {
						uuid = tm.getImei();
					}
				} catch (Exception e) {
					uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			}
			obj.put("DEVINFO_DEVICE_ID", uuid);

			// Operator name and MCC+MNC each fall back to "UNKNOWN" when telephony is unavailable
			// or reports an empty string.
			if (tm != null && tm.getNetworkOperatorName() != null && tm.getNetworkOperatorName().length() > 0) {
				brand = tm.getNetworkOperatorName();
				obj.put("DEVINFO_COMM_BRAND", brand);
			} else {
				obj.put("DEVINFO_COMM_BRAND", "UNKNOWN");
			}

			if (tm != null && tm.getNetworkOperator() != null && tm.getNetworkOperator().length() > 0) {
				mnc = tm.getNetworkOperator();
				obj.put("DEVINFO_COMM_MCCMNC", mnc);
			} else {
				obj.put("DEVINFO_COMM_MCCMNC", "UNKNOWN");
			}

			// The phone number is always reported as unknown
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					if (context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
						if (TextUtils.isEmpty(pnum)) pnum = "UNKNOWN";
						if (TextUtils.isEmpty(imei)) imei = "UNKNOWN";
					}
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					if (context.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
						if (TextUtils.isEmpty(pnum)) pnum = "UNKNOWN";
						if (TextUtils.isEmpty(imei)) imei = "UNKNOWN";
					}

				} else {
					if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
						if (TextUtils.isEmpty(pnum)) pnum = "UNKNOWN";
						if (TextUtils.isEmpty(imei)) imei = "UNKNOWN";
					}
				}
				obj.put("DEVINFO_PHONE_NUMBER", "UNKNOWN");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Check telephony support
			try {
				// TELEPHONE is "false" only when a TelephonyManager exists and reports no phone
				// radio; a null tm counts as "true".
				if (tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
					objDetail.put("TELEPHONE", "false");
				} else {
					objDetail.put("TELEPHONE", "true");
				}
			} catch (Exception ignored) {}

		} catch (Exception ignored) {}

		try {
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

			// getMACAddress gives colon-separated hex such as AA:BB:CC:DD:EE:FF, and the colons
			// are stripped to AABBCCDDEEFF. An empty result passes through as an empty string.
			String rawMac = getMACAddress("wlan0");
			mac = rawMac != null ? rawMac.replaceAll(":", "") : "Not Found Mac Address";
			obj.put("DEVINFO_MAC_ADDRESS", mac);

		} catch (Exception e) {
			Log.e("WiFiManager", "Error initializing WiFi or fetching MAC address", e);
		}

		try {
			PackageManager pm = context.getPackageManager();
			// Camera flags are the strings "true" and "false", not JSON booleans, matching the
			// TELEPHONE flag.
			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
				objDetail.put("CAMERA_FRONT", "true");
			} else {
				objDetail.put("CAMERA_FRONT", "false");
			}

			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				objDetail.put("CAMERA_BACK", "true");
			} else {
				objDetail.put("CAMERA_BACK", "false");
			}
		} catch (Exception ignored) {}

		try {
			PackageManager packageManager = context.getPackageManager();
			version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;

			obj.put("DEVINFO_SOFTWARE_VERSION", version);
			obj.put("DEVINFO_DISP_WIDTH", display.getWidth());
			obj.put("DEVINFO_DISP_HEIGHT", display.getHeight());
			obj.put("DEVINFO_MODEL", android.os.Build.MODEL);
			obj.put("DEVINFO_OS_VERSION", String.valueOf(android.os.Build.VERSION.SDK_INT));

			// DEVINFO_SUPPORT is attached last, after the telephony and camera blocks have filled
			// objDetail. If getPackageInfo throws, this whole block is left out, including the
			// display size, model and OS keys.
			obj.put("DEVINFO_SUPPORT", objDetail);
		} catch (Exception e) {
			PLog.printTrace(e);
		}

		return obj.toString();
	}

	/**
	 * Child variant of the device report, with no telephony or MAC reads. DEVICE_ID is ANDROID_ID
	 * (or "EMULATOR"), and the brand is Build.BRAND rather than the operator. MCCMNC, phone number
	 * and MAC are "UNKNOWN", and TELEPHONE is always "true". Camera, version, display and OS keys
	 * are filled as in GetDeviceInfoByJson.
	 */
	public static String GetDeviceInfoByJsonForChild(Context context) {
		String uuid = "";
		String udid = "";
		String version = "";
		String mac = "";
		JSONObject obj = new JSONObject();
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		JSONObject objDetail = new JSONObject();

		try {
			udid = getDeviceId(context);
			obj.put("DEVINFO_UUID", udid);

			//Get DeviceID
			if (!DeviceUtils.isEmulator()) {
				uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} else {
				uuid = "EMULATOR";
			}
			obj.put("DEVINFO_DEVICE_ID", uuid);

			obj.put("DEVINFO_COMM_BRAND", android.os.Build.BRAND);
			obj.put("DEVINFO_COMM_MCCMNC", "UNKNOWN");

			try {
				obj.put("DEVINFO_PHONE_NUMBER", "UNKNOWN");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			objDetail.put("TELEPHONE", "true");

		} catch (Exception ignored) {}

		try {
			mac = "UNKNOWN";
			obj.put("DEVINFO_MAC_ADDRESS", mac);
		} catch (Exception ignored) {}

		try {
			PackageManager pm = context.getPackageManager();
			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
				objDetail.put("CAMERA_FRONT", "true");
			} else {
				objDetail.put("CAMERA_FRONT", "false");
			}

			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				objDetail.put("CAMERA_BACK", "true");
			} else {
				objDetail.put("CAMERA_BACK", "false");
			}
		} catch (Exception ignored) {}

		try {
			PackageManager packageManager = context.getPackageManager();
			version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;

			obj.put("DEVINFO_SOFTWARE_VERSION", version);
			obj.put("DEVINFO_DISP_WIDTH", display.getWidth());
			obj.put("DEVINFO_DISP_HEIGHT", display.getHeight());
			obj.put("DEVINFO_MODEL", android.os.Build.MODEL);
			obj.put("DEVINFO_OS_VERSION", String.valueOf(android.os.Build.VERSION.SDK_INT));

			obj.put("DEVINFO_SUPPORT", objDetail);
		} catch (Exception e) {
			PLog.printTrace(e);
		}

		return obj.toString();
	}

	/**
	 * Reports this process's Java heap, not device RAM, as a JSON string of kilobyte values.
	 * Example: an 8,388,608-byte heap with 2,097,152 bytes free gives mem_total 8192, mem_free
	 * 2048 and mem_used 6144. If building the object fails, all three fields are reported as 0.
	 */
	public static String MemoryInfo(Context ctx) {
		long totalMem = 0;
		long freeMem = 0;
		long usingMem = 0;

		JSONObject objMemory = null;

		try {
			// Runtime heap values (KByte)
			totalMem = Runtime.getRuntime().totalMemory() / 1024;
			freeMem = Runtime.getRuntime().freeMemory() / 1024;
			objMemory = new JSONObject();

			usingMem = totalMem - freeMem;

			objMemory.put("mem_total", totalMem);
			objMemory.put("mem_used", usingMem);
			objMemory.put("mem_free", freeMem);
		} catch (Exception ex) {
			try {
				objMemory = new JSONObject();
				objMemory.put("mem_total", 0);
				objMemory.put("mem_used", 0);
				objMemory.put("mem_free", 0);
			} catch (Exception ignored) {
				PLog.printTrace(ignored);
			}
			PLog.printTrace(ex);
		}
		PLog.i("MEMORY", objMemory.toString());
		return objMemory.toString();
	}

	/**
	 * Deletes cached files unless the stored CACHE_ENABLE value is "true". Boolean.valueOf ignores
	 * case, and null or any other text means the cache is cleaned.
	 */
	public static void clearCache(Context context) {
		String cacheString = CommonLibUtil.getVariableFromStorage("CACHE_ENABLE", context);
		boolean cacheCleanUse = Boolean.valueOf(cacheString);
		if (cacheCleanUse == true) {
			Logger.i("CACHE ENABLE");
			return;
		}

		File cache = context.getCacheDir();
		if (cache != null && cache.isDirectory()) {
			try {
				// listFiles can return null on an I/O error; the length check then throws, and the
				// catch logs a failed clean.
				File[] fileList = cache.listFiles();
				if (fileList.length > 0) {
					for (int i = 0; i < fileList.length; i++) {
						// Only files directly inside each first-level subdirectory are deleted.
						// listFiles returns null for plain files, so files sitting in the cache
						// root are skipped, and deeper subdirectories are not descended into.
						File fList[] = fileList[i].listFiles();
						if (fList != null) {
							for (int j = 0; j < fList.length; j++) {
								File f = fList[j];
								if (f != null && f.isFile()) {
									fList[j].delete();
								}
							}
						}
					}
				}
				Log.i("Cache", "cache is cleaned");
			} catch (Exception e) {
				Log.e("Cache", "failed cache clean");
			}
		}
	}

	//collects all files under the directory recursively
	public static List<File> getListFiles(File dir) {
		// Depth-first walk that returns only files; directories themselves are never added. A null
		// listing (not a directory, or unreadable) yields an empty list at that level.
		ArrayList<File> list = new ArrayList<File>();
		File[] fileList = dir.listFiles();
		if (fileList == null) {
			return list;
		}

		for (File f : fileList) {
			if (f.isDirectory()) {
				list.addAll(getListFiles(f));
			} else {
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * 버전비교
	 */
	public static int compareToVersion(String strCurVer, String strVerCheck) {
		// Returns 1 when strVerCheck is newer than strCurVer, -1 when it is older and 0 when
		// equal. It returns 99 for a null argument or a non-numeric segment. Segments compare as
		// integers, so "1.10" against "1.9" gives -1. Extra trailing segments count only when one
		// is above zero: "1.2" against "1.2.0" gives 0, while "1.2" against "1.2.1" gives 1.
		int nRtn = 0;
		int nVerLength =0;
		int nVerCheckLength =0;
		int nLength =0;
		try{
			if(strCurVer == null || strVerCheck == null) return 99;
			//버전을 "."으로 나눠서 배열로 리턴
			String[] curVer = strCurVer.split("\\.");
			String[] verChk = strVerCheck.split("\\.");

			//두 버전중 어느쪽의 길이가 긴지 확인
			if(curVer.length > verChk.length) {
				// nLength is the shorter segment count, used for the pairwise comparison;
				// nVerLength is the longer one and bounds the tail scan.
				nLength = verChk.length;
				nVerLength = curVer.length;
			}else if(curVer.length == verChk.length){
				nLength = curVer.length;
				nVerLength = curVer.length;
			}else{
				nLength = curVer.length;
				nVerLength = verChk.length;
			}



			//갑과 체크하려는 값을 '.'을 기준으로 나눠서 값을 비교
			for(int i=0;i < nLength; i++){
				// Integer.parseInt throws on segments like "2a", or the empty one from "1..2",
				// which sends control to the outer catch and a result of 99.
				int nCurVerValue = Integer.parseInt(curVer[i]);
				int nVerCheckValue = Integer.parseInt(verChk[i]);

				if(nCurVerValue < nVerCheckValue){
					//현재 체크할 값이 설정된 값보다 작으므로 업데이트 필요
					nRtn = 1;
					break;
				}else if(nCurVerValue > nVerCheckValue){
					//현재 체크할 값이 설정된 값보다 크므로 업데이트 필요 없음
					nRtn =-1;
					break;
				}
			}

			//버전의 길이가 끝까지 다 같다면 긴쪽의 버전에 큰수가 있는지 확인
			if(nRtn==0){
				try{
					if(curVer.length > nLength) {
						//현재 버전이 길면 뒤에가 큰수가 있는지 체크
						for(int i=nLength;i < nVerLength; i++){
							// Only the longer array enters its tail loop, and both loops run to
							// nVerLength, which equals that array's length.
							if(Integer.parseInt(curVer[i])>0){
								nRtn = -1;
								break;
							}
						}
					}

					if(verChk.length > nLength) {
						//비교하려는 버전이 길면 뒤에가 큰수가 있는지 체크
						for(int i=nLength;i < nVerLength; i++){
							if(Integer.parseInt(verChk[i])>0){
								nRtn = 1;
								break;
							}
						}
					}
				}catch(Exception e){
					nRtn = 99;
					PLog.i(TAG, "compareToVersion Exception Error");
				}
			}
		} catch(Exception e) {
			nRtn = 99;
			PLog.i(TAG, "compareToVersion Exception Error");
		}
		return nRtn;
	}

	//JSON의 \" 를 "로 변경
	public static String convertStandardJSONString(String data) {
		// Unescapes a JSON text that was stored inside another JSON string. Literal \n and \r
		// sequences are first swapped for placeholders so the blanket backslash removal keeps
		// them. Every backslash is then dropped, and the quotes around embedded objects are
		// removed. Example: {"a":"{\"b\":1}"} becomes {"a":{"b":1}}. Escaped quotes inside
		// ordinary string values also lose their backslash.
		data = data.replace("\\n", "^$n^!");
		data = data.replace("\\r", "^$r^!");

		data = data.replace("\\", "");
		data = data.replace("\"{", "{");
		data = data.replace("}\",", "},");
		data = data.replace("}\"", "}");
		data = data.replace("^$n^!", "\\n");
		data = data.replace("^$r^!", "\\r");
		return data;
	}

	/**
	 * ( 0=lang, 1=country, 2=langNCountry )
	 *
	 * @return String[3]
	 */
	public static String[] getAppLocaleInfo(Context context) {
		// Returns [language, country, language-country] in lower case. Example: ko_KR gives ["ko",
		// "kr", "ko-kr"], and a locale without a country gives ["en", "", "en"]. From API 26 the
		// process default Locale is used in place of the resources configuration, so the default
		// set by a prior setLocale call is what this returns.
		Locale locale = context.getResources().getConfiguration().locale;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			locale = Locale.getDefault();
		}

		String strLang, strCountry, strLangNCountry;
		strLang = locale.getLanguage().trim().toLowerCase();
		strCountry = locale.getCountry().trim().toLowerCase();
		strLangNCountry = strLang + (!strCountry.equals("") ? "-" + strCountry : "");

		return new String[]{
				strLang,
				strCountry,
				strLangNCountry
		};
	}

	/**
	 * application manifest 에 정의된 버전정보를 반환한다.
	 */

	public static String getAppVersion(Context context) {
		// Returns the manifest versionName, or an empty string when the package lookup fails.
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
			PLog.i("Application Info", "App version: " + version);
		} catch (PackageManager.NameNotFoundException e) {
			PLog.i("Application Info", "Not Found Version Name");
		}

		return version;
	}

	/**
	 * Reads a public static field of <package name>.BuildConfig by reflection, for example DEBUG.
	 * It returns null when the class or field is absent or inaccessible. The class name is built
	 * from getPackageName(), so it must match the package the BuildConfig class lives in.
	 */
	public static Object getBuildConfigValue(Context context, String fieldName) {
		try {
			Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
			Field field = clazz.getField(fieldName);
			return field.get(null);
		} catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ContextThemeWrapper getTheme(Context context) {
		return new ContextThemeWrapper(context, getContextStyle(context));
	}

	/**
	 * KEY_THEME holds a style resource ID as decimal text. An empty value selects the light
	 * dialog-alert theme, and a value that fails to parse leaves the initial NoActionBar dialog
	 * theme. Any parsed integer is used as is, without a check.
	 */
	public static int getContextStyle(Context context) {
		String style = CommonLibUtil.getVariableFromStorage("KEY_THEME", context);

		int styleId = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
		try {
			if (TextUtils.isEmpty(style)) {
				styleId = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
			} else {
				styleId = Integer.parseInt(style);
			}
		} catch (Exception ignored) {
		}
		return styleId;
	}

	/**
	 * Formats local time as yyyyMMddkkmmss. The kk pattern is hour 1-24, so 00:30 renders its hour
	 * as 24.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddkkmmss").format(Calendar.getInstance().getTime());
	}

	/**
	 * Tests the low bit, which also works for negatives: -3 & 1 is 1, so -3 is odd.
	 */
	public static boolean isEven(int n) {
		return (n & 1) == 0;
	}

	public static boolean isOdd(int n) {
		return !isEven(n);
	}

	/**
	 * Returns len spaces; zero or a negative len gives an empty string. The buffer's initial
	 * capacity of 4 only sizes the first allocation.
	 */
	public static String getPadding(int len) {
		StringBuffer sb = new StringBuffer(4);

		for (int i = 0; i < len; i++)
			sb.append(" ");

		return sb.toString();
	}

	/**
	 * Builds len uppercase letters A-Z, each drawn uniformly with java.util.Random. A len of 0 or
	 * less gives an empty string.
	 */
	public static String getRandomString(int len) {
		StringBuffer buffer = new StringBuffer();
		String randomString = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z";
		String[] randomStringArray = randomString.split(",");
		Random random = new Random();
		for (int i = 0; i < len; i++) {
			int index = random.nextInt(randomStringArray.length);
			buffer.append(randomStringArray[index]);
		}
		return buffer.toString();
	}

	/**
	 * Returns the text after the last slash: "a/b/c.png" gives "c.png". A string without a slash
	 * is returned whole, because lastIndexOf is -1 and substring(0) is used. A trailing slash
	 * gives an empty string, and query strings are kept.
	 */
	public static String getFileNameFromUrl(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Unreadable files, a missing tag,
	 * normal orientation and the mirrored variants all give 0. The method is synchronized on the
	 * Utils class, so concurrent calls run one at a time.
	 */
	public static synchronized int getImageExifOrientation(String filePath) {
		int orientation = 0;

		ExifInterface objExif;
		try {
			objExif = new ExifInterface(filePath);
		} catch (IOException e) {
			PLog.e("exWNResizeImage", "cannot read exif");
			objExif = null;
		}
		if (objExif != null) {
			int orienW = objExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orienW != -1) {
				switch (orienW) {
					case ExifInterface.ORIENTATION_ROTATE_180:
						orientation = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						orientation = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						orientation = 270;
						break;
				}
			}
		}
		Logger.i("degree : " + orientation);

		return orientation;
	}

	/**
	 * Resolves the language-country string for the app. When the manifest lang is anything but
	 * "system", the values saved by setLocale are used. Otherwise the device configuration is read
	 * through getSystemLocale, with null mapped to "". An empty language then falls back to the
	 * activity's current resources locale. Example: saved "ko" and "kr" give "ko-kr", and an empty
	 * country gives just "ko".
	 */
	public static String getLocale(Activity activity) {
		Locale locale = activity.getResources().getConfiguration().locale;
		String strLang, strCountry;
		String strLangNCountry;

		// g_morpheus_appmanifest must be loaded and contain a manifest object, or this call chain
		// throws a NullPointerException.
		if (!CommonLibHandler.getInstance().g_morpheus_appmanifest.optJSONObject("manifest").optString("lang").equalsIgnoreCase("system")) {
			strLang = CommonLibUtil.getConfigInfomation("CF_SAVED_LOCALE_LANG", activity);
			strCountry = CommonLibUtil.getConfigInfomation("CF_SAVED_LOCALE_COUNTRY", activity);
		} else {
			String sysLang = getSystemLocale(activity.getApplicationContext(), "language");
			String sysCountry = getSystemLocale(activity.getApplicationContext(), "country");
			strLang = sysLang != null ? sysLang.toLowerCase() : "";
			strCountry = sysCountry != null ? sysCountry.toLowerCase() : "";
		}

		if(TextUtils.isEmpty(strLang)){
			strLang = locale.getLanguage().toLowerCase();
			strCountry = locale.getCountry().toLowerCase();
		}

		//Android 에서 언어코드 변경
		if(strLang.equals("in")){
			strLang = "id";
		}else if(strLang.equals("he")){
			strLang = "iw";
		}else if(strLang.equals("yi")){
			strLang = "ji";
		}

		PLog.i("setLocale", "Locale-info get strLang[" + strLang + "], strCountry[" + strCountry + "]");

		// The country is appended only when it is non-blank after trimming.
		strLangNCountry = strLang + ((!strCountry.trim().equals("")) ? "-" + strCountry : "");

		return strLangNCountry;
	}

	public static ArrayList<String> getSession() {
		return session;
	}

	public static boolean getData(JSONObject Json, String string) {
		try {
			Json.get(string);
			return true;
		} catch (JSONException ex) {
			PLog.printTrace(ex);
		}
		return false;
	}

	/**
	 * Derives a stable UUID string from ANDROID_ID. From API 26 it is a name-based (version 3,
	 * MD5) UUID of the ID's UTF-8 bytes. Before API 26, androidId.hashCode() fills the high 64
	 * bits and the telephony device ID's hashCode, shifted left 32, fills the low 64 bits. Any
	 * exception, such as a missing permission, falls back to the name-based form. The raw
	 * ANDROID_ID is used only if the UTF-8 encoding fails. Kids mode delegates to
	 * getDeviceIdForChild.
	 */
	public static String getDeviceId(Context context) {
		String kidsString = CommonLibUtil.getVariableFromStorage("KEY_IS_FOR_KIDS", context);

		if (!TextUtils.isEmpty(kidsString) && Boolean.valueOf(kidsString.toLowerCase().trim()) == true) {
			return getDeviceIdForChild(context);
		}
		String uniqueID = null;
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			//API 26 이상
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				uniqueID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
			} else {
				final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				final String tmDevice;
				tmDevice = "" + tm.getDeviceId();
				// The int hashes widen to long with sign extension, so a negative androidId hash
				// fills the top 32 bits with ones. The shift leaves the low 32 bits of the second
				// half at zero. A null device ID becomes the text "null" before hashing.
				UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32));
				uniqueID = deviceUuid.toString();
			}
		} catch (Exception ignored) {
			try {
				uniqueID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
			} catch (UnsupportedEncodingException e) {
				uniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				e.printStackTrace();
			}
		}
		Logger.i("createMobileDeviceUUID: " + uniqueID);
		return uniqueID;
	}

	/**
	 * Always returns the name-based UUID of ANDROID_ID's bytes with no telephony input, so it
	 * matches getDeviceId's API 26+ result for the same ANDROID_ID.
	 */
	public static String getDeviceIdForChild(Context context) {
		String uniqueID = "";
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		try {
			uniqueID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
		} catch (UnsupportedEncodingException e) {
			uniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			e.printStackTrace();
		}
		return uniqueID;
	}

	/**
	 * Returns the hardware address as uppercase hex pairs joined by colons. It uses the first
	 * interface whose name equals interfaceName case-insensitively, or the first listed interface
	 * when interfaceName is null. It returns "" when no interface matches, the matched one has no
	 * hardware address, or enumeration throws. Kids mode always returns "".
	 */
	public static String getMACAddress(String interfaceName) {
		// Reads the kids flag through the application singleton, since no Context is passed in.
		String kidsString = CommonLibUtil.getVariableFromStorage("KEY_IS_FOR_KIDS", MorpheusApplication.getInstance());

		if (!TextUtils.isEmpty(kidsString) && Boolean.valueOf(kidsString.toLowerCase().trim()) == true) {
			return getMACAddressForChild(interfaceName);
		}
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
				}
				byte[] mac = intf.getHardwareAddress();
				if (mac == null) return "";
				StringBuilder buf = new StringBuilder();
				// %02X on a signed byte prints its two's-complement bits as two digits, so
				// (byte)0xAB appears as AB. Six bytes give 17 characters once the trailing colon
				// is removed.
				for (int idx = 0; idx < mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));
				if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ignored) {}
		return "";
	}

	/**
	 * Kids mode never exposes a hardware address.
	 */
	public static String getMACAddressForChild(String interfaceName) {
		return "";
	}

	/**
	 * Reads a string meta-data entry from the app's manifest. It returns null when the package,
	 * the metadata bundle or the key is missing. A non-string value such as an integer also yields
	 * null from getString.
	 */
	public static String getMetadata(Context ctx, String name) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (ai == null) return null;
			BaseBundle aBundle = ai.metaData;
			if (aBundle == null) return null;
			return aBundle.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Builds the lang.js path for a locale folder. Outside develop mode, and after the first run,
	 * the path is prefixed with the runtime root directory; otherwise it starts at /res/locales/.
	 * Example: "ko-kr" gives <root>/res/locales/ko-kr/lang.js, and an empty string gives
	 * <root>/res/locales/lang.js.
	 */
	public static String getLocalFilePath(Context context, String strLangNCountry) {
		StringBuffer sbLocalePath = new StringBuffer();

		if (CommonLibHandler.getInstance().g_bDevelopMode == false &&
				CommonLibHandler.getInstance().g_bFirstExecuting == false) {
			sbLocalePath.append(CommonLibHandler.getInstance().g_strRootDir);
		}

		sbLocalePath.append("/res/locales/");

		if (!strLangNCountry.equals("")) {
			sbLocalePath.append(strLangNCountry);
			sbLocalePath.append("/");
		}

		sbLocalePath.append("lang.js");

		PLog.i("WNLoadLocaleInfo", "LocalePath[" + sbLocalePath.toString() + "]");

		return sbLocalePath.toString();
	}

	/**
	 * Checks the APK assets for the part of the path from the first "res/" onward. Example:
	 * "/data/x/res/locales/ko/lang.js" is looked up as "res/locales/ko/lang.js". The path must
	 * contain "res/", or indexOf gives -1 and substring throws before the try. Any failure to open
	 * counts as absent.
	 */
	public static boolean isExistFileInAsset(Context context, String strFileName) {
		boolean bIsExist = false;

		strFileName = strFileName.substring(strFileName.indexOf("res/"));
		// Internal asset directory
		try {
			context.getAssets().open(strFileName);
			bIsExist = true;
		} catch (Exception e) {}
		return bIsExist;
	}

	/**
	 * Resolves "." and ".." segments of a "/"-separated path.
	 */
	public static String makePath(String strPath) {
		// Walks the segments from right to left and prepends the kept ones, so a ".." run is
		// handled by skipping that many segments to its left. Examples: "a/b/../c" gives "a/c",
		// "/x/../y" gives "/y", and "../y" gives "y", because the ".." consumes past the start and
		// the leading separator is dropped. Segments are joined with File.separator, which is "/"
		// on Android.
		String strResult = "";
		if (strPath != null && !strPath.equals("")) {
			String[] arrPath = strPath.split("/");
			if (arrPath.length > 0) {
				for (int i = arrPath.length - 1; i >= 0; i--) {
					if (arrPath[i].equals("..")) {
						// nSkip counts consecutive ".." segments; the while loop leaves i on the
						// first segment to the left of the run.
						int nSkip = 1;
						while (true) {
							i--;
							if (i < 0 || !arrPath[i].equals("..")) {
								break;
							}
							nSkip++;
						}
						// A "." directly before the run counts as one more skipped segment.
						if (i >= 0 && arrPath[i].equals(".")) {
							nSkip++;
						}
						// i now points at the nearest segment that survives the skip.
						i -= nSkip;
						if (i < 0) {
							// the first segment is consumed, so the rest stays relative
							if (strResult.startsWith(File.separator)) {
								strResult = strResult.substring(File.separator.length());
							}
							break;
						}
					}
					// If the skip lands on another "..", i++ lets the for loop's decrement revisit
					// it, so it starts its own skip run.
					if (arrPath[i].equals("..")) {
						i++;
					} else if (!arrPath[i].equals(".")) {
						if (i == 0) {
							strResult = arrPath[i] + strResult;
						} else {
							strResult = File.separator + arrPath[i] + strResult;
						}
					}
				}
			}
		}
		return strResult;
	}

	/**
	 * Applies a locale to the process default and to resources, then persists it. The country is
	 * upper-cased, so ("ko", "kr") yields ko_KR. From API 26, both the activity's and the
	 * application's resources configurations are updated. Earlier versions update the base context
	 * with a fresh Configuration that holds only the locale. The saved CF_SAVED_LOCALE_* values
	 * are what getLocale reads back.
	 */
	public static void setLocale(Activity activity, String strLang, String strCountry) {
		Locale locale = null;
		if (strCountry != null && !strCountry.equals("")) {
			locale = new Locale(strLang, strCountry.toUpperCase());
		} else {
			locale = new Locale(strLang);
		}
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Resources res = activity.getResources();
			Configuration configuration = res.getConfiguration();
			configuration.setLocale(locale);
			res.updateConfiguration(configuration, res.getDisplayMetrics());

			res = activity.getApplicationContext().getResources();
			configuration = res.getConfiguration();
			configuration.setLocale(locale);
			res.updateConfiguration(configuration, res.getDisplayMetrics());
		} else {
			config.locale = locale;
			activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
		}

		PLog.i("setLocale", "Locale-info set locale[" + locale.getLanguage().toLowerCase() + "]");
		PLog.i("setLocale", "Locale-info set CF_SAVED_LOCALE lang[" + strLang + "], country[" + strCountry + "]");

		CommonLibUtil.setConfigInfomation("CF_SAVED_LOCALE_LANG", strLang, activity);
		CommonLibUtil.setConfigInfomation("CF_SAVED_LOCALE_COUNTRY", strCountry, activity);

		// When the manifest lang is "system" on API 26+, the same values are also stored as
		// LOCALE_SYSTEM_LANG and LOCALE_SYSTEM_COUNTRY.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && CommonLibHandler.getInstance().g_morpheus_appmanifest != null && CommonLibHandler.getInstance().g_morpheus_appmanifest.optJSONObject("manifest").optString("lang").equalsIgnoreCase("system")) {
			CommonLibUtil.setConfigInfomation("LOCALE_SYSTEM_LANG", strLang, activity);
			CommonLibUtil.setConfigInfomation("LOCALE_SYSTEM_COUNTRY", strCountry, activity);
		}
	}

	/**
	 * Resolves which lang.js to load and applies the matching locale. It tries the full
	 * language-country folder, then the language-only folder. Next it applies the configured
	 * default language and country through setLocale and tries that locale's folder, and finally
	 * the root lang.js. Example: "ko-KR" is lowercased to "ko-kr"; if only res/locales/ko/lang.js
	 * exists, that path is returned and setLocale receives "ko" and "kr".
	 */
	public static String getJSLocaleFilePath(Activity activity, String strLangNCountry) {
		strLangNCountry = strLangNCountry.trim().toLowerCase();
		String strLang, strCountry;

		if (strLangNCountry.equals("system")) {
			// 언어를 시스템 언어로 설정하였을 경우, 현재 시스템이 가진 언어를 WN 이 가진 언어로 적용한다.
			String[] audiArrLocale = Utils.getAppLocaleInfo(activity);

			strLang = audiArrLocale[0];
			strCountry = audiArrLocale[1];
			strLangNCountry = strCountry.trim().equals("") ? strLang : strLang + "-" + strCountry;
		} else {
			// Only the first hyphen splits, so "zh-hant-tw" gives language "zh" and country
			// "hant-tw".
			int idx = strLangNCountry.indexOf("-");

			if (idx < 0) {
				strLang = strLangNCountry;
				strCountry = "";
			} else {
				strLang = strLangNCountry.substring(0, idx);
				strCountry = strLangNCountry.substring(idx + 1);
			}
		}

		PLog.i("WNLoadLocaleInfo", "Locale[" + strLangNCountry + "], strLang[" + strLang + "], strCountry[" + strCountry + "]");

		String localeFilePath = getLocalFilePath(activity, strLangNCountry);
		if (!isExistFileInAsset(activity, localeFilePath)) {
			localeFilePath = getLocalFilePath(activity, strLang);

			if (!isExistFileInAsset(activity, localeFilePath)) {
				// The default locale is applied before getAppLocaleInfo is called. On API 26+,
				// where that method reads Locale.getDefault(), the next lookup therefore uses the
				// default language-country.
				setLocale(activity, CommonLibHandler.getInstance().g_strDefaultLang, CommonLibHandler.getInstance().g_strDefaultCountry);

				String lsystem_localeFilePath = getLocalFilePath(activity, getAppLocaleInfo(activity)[2]);
				if (!isExistFileInAsset(activity, lsystem_localeFilePath)) {
					localeFilePath = getLocalFilePath(activity, "");
				} else {
					localeFilePath = lsystem_localeFilePath;
				}

				return localeFilePath;
			}
		}

		// Reached when either of the first two files exists. The requested language and country
		// are applied even when only the language-only file was found.
		setLocale(activity, strLang, strCountry);
		return localeFilePath;
	}

	/**
	 * Returns the language or country of this context's resources configuration for a localeInfo
	 * of "language" or "country"; any other key returns null. Before that, it looks up
	 * ActivityManagerNative.getDefault by reflection and invokes it, discarding the result. If
	 * that step throws one of the caught reflection exceptions, the method returns null, which
	 * getLocale maps to an empty string.
	 */
	public static String getSystemLocale(Context context, String localeInfo) {
		try {
			Class atClass = Class.forName("android.app.ActivityManagerNative");

			Method getDefaultMethod = atClass.getMethod("getDefault");

			getDefaultMethod.setAccessible(true);

			getDefaultMethod.invoke(atClass);

			Configuration config = context.getResources().getConfiguration();
			if (localeInfo.equals("language"))
				return config.locale.getLanguage();
			else if (localeInfo.equals("country"))
				return config.locale.getCountry();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Integer getJsonObjectToInt(JSONObject objJson, String strName, Integer nDefault) {
		Integer nValue = null;

		// The stored value must be a boxed Integer. Any other JSON type throws ClassCastException,
		// which this catch does not handle. A missing or null key returns nDefault.
		if (objJson != null && objJson.isNull(strName) == false) {
			try {
				nValue = (Integer)objJson.get(strName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Json 값이 없을 시 nDefault = Default 값 반환
		if (nValue == null) {
			return nDefault;
		}

		// 변환 값 반환
		return nValue;
	}

	/**
	 * Returns strDefault when objJson is null or lacks strName. A JSONException from getString is
	 * logged and also leaves the default.
	 */
	public static String getJsonObjectToString(JSONObject objJson, String strName, String strDefault) {
		String resultVal = strDefault;

		if (objJson != null && (objJson.has(strName))) {
			try {
				resultVal = objJson.getString(strName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return resultVal;
	}

	/**
	 * 문자열을 숫자로 형변환한다.
	 */
	public static int parseIntSafe(String strValue) {
		// Returns 0 for null, empty or unparsable text. Unparsable text includes surrounding
		// spaces, such as " 12", and values beyond int range, such as "3000000000". Only
		// unparsable text is logged.
		int nValue = 0;
		if (strValue != null && strValue.length() != 0) {
			try {
				nValue = Integer.parseInt(strValue);
			} catch (NumberFormatException nfe) {
				Log.e("Utils", "parseIntSafe : NumberFormatException");
			}
		}

		return nValue;
	}

	/**
	 * Loads the app's generated R inner class named by styleType, for example R$styleable, by
	 * reflection and returns the int[] field named pResourceName. A missing class, a missing
	 * field, or a field that is not an int[] all yield null.
	 */
	public static final int[] getResourceAttrDeclareStyleableIntArray(Context pContext, String styleType, String pResourceName) {
		int[] result = null;
		try {
			Class<?> clsR = Class.forName(pContext.getPackageName() + ".R$"+styleType+"");
			Field[] pFields = clsR.getFields();
			for (Field pField : pFields) {
				if (pField.getName().equals(pResourceName)) {
					result = (int[]) pField.get(null);
					break;
				}
			}
		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * Does the same reflective R$styleable lookup but reads an int field; it returns 0 when the
	 * field is missing or any Throwable occurs.
	 */
	public static final int getResourceAttrDeclareStyleableInt(Context pContext, String pResourceName) {
		int result = 0;
		try {
			Class<?> clsR = Class.forName(pContext.getPackageName() + ".R$styleable");
			Field[] pFields = clsR.getFields();
			Log.e("fields::", pFields.toString());
			for (Field pField : pFields) {
				if (pField.getName().equals(pResourceName)) {
					result = pField.getInt(null);
					break;
				}
			}
		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * Forwards to the reflective int[] lookup, with the R inner class chosen by typeName.
	 */
	public static int[] getDynamicArray(Context cont, String typeName, String resName) {
		return getResourceAttrDeclareStyleableIntArray(cont, typeName, resName);
	}

	/**
	 * Looks up a resource ID by type and name. "styleable" goes through the R$styleable
	 * reflection, and other types use getIdentifier, which returns 0 when nothing matches.
	 */
	@SuppressLint("NewApi")
	public static int getDynamicID(Context cont, String typeName, String resName) {
		int id;
		if (typeName.equals("styleable")) {
			id = getResourceAttrDeclareStyleableInt(cont, resName);
		} else {
			id = cont.getResources().getIdentifier(resName, typeName, cont.getPackageName());
		}
		return id;
	}

	/**
	 * Returns one Intent per activity that can handle the action and MIME type, each bound to that
	 * activity's package. A package therefore appears once for each of its matching activities. It
	 * returns null, not an empty list, when no activity resolves, and filtering can still leave an
	 * empty list.
	 */
	public static List<Intent> getShareIntent(Context context, String target, String type, List<String> listDeny) {
		Intent shareIntent = new Intent(target);
		shareIntent.setType(type);
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
		List<Intent> shareIntents = new ArrayList<Intent>();
		if (resolveInfo == null || resolveInfo.size() == 0) {
			return null;
		}
		for (ResolveInfo resInfo : resolveInfo) {
			Logger.e(resInfo.activityInfo.packageName);
			if (listDeny == null) {
				Intent intent = new Intent(target);
				intent.setType(type);
				intent.setPackage(resInfo.activityInfo.packageName);

				shareIntents.add(intent);
			} else {
				boolean denied = false;
				for (String content : listDeny) {
					// A deny entry removes an activity when it is a substring of the lower-cased
					// package or class name, so entries must be lower case to match.
					if (resInfo.activityInfo.packageName.toLowerCase().contains(content) || resInfo.activityInfo.name.toLowerCase().contains(content)) {
						denied = true;
						break;
					}
				}
				if (!denied) {
					Intent intent = new Intent(target);
					intent.setType(type);
					intent.setPackage(resInfo.activityInfo.packageName);
					shareIntents.add(intent);
				}
			}
		}
		return shareIntents;
	}

	/**
	 * Copies each element with optString. A null input or any exception gives null, and an empty
	 * array gives a zero-length array.
	 */
	public static String[] toStringArray(JSONArray jsonArray) {

		if (jsonArray == null)
			return null;

		try {
			int size = jsonArray.length();
			String[] result = new String[size];

			for (int i = 0; i < size; i++)
				result[i] = jsonArray.optString(i);
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
