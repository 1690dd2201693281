/*
 * Stores settings in one encrypted SharedPreferences file through static helpers. The typed get
 * and set helpers that take a Context first call getInstance(ctx), whose first call runs the
 * constructor and so sets the static encryptedPrefs and editor. The helpers without a Context (the
 * string-array ones, clear and removeSharedPref) use those statics directly, so some
 * Context-taking call must run before them. All writes share the one editor and end with apply,
 * which commits in memory at once and writes to disk in the background.
 */
package com.ixrotia.auth.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static facade over one encrypted preferences file; the editor and prefs are static and are set
 * only by the first constructor call that succeeds. A key store or file failure there throws.
 */
public class PreferenceUtils {

	public static final String TAG = "PreferenceUtils";
	public static final boolean DEBUG = true;

	public static final String PREF_NAME = "pref_ixrotia_main";
	public static PreferenceUtils instance = null;

	public Context context;
	public static EncryptedSharedPreferences encryptedPrefs;
	public static SharedPreferences.Editor editor;

	/**
	 * Returns null until a Context-taking call has created the instance.
	 */
	public static PreferenceUtils getInstance() {
		return instance;
	}

	public static PreferenceUtils getInstance(final Context context) {
		if (instance == null) {
			instance = new PreferenceUtils(context);
		}

		return instance;
	}

	public PreferenceUtils(Context context) {
		this.context = context;
		// MasterKeys.getOrCreate returns the alias of an AES-256 GCM master key in the Android key
		// store, creating the key on first use; preference names are encrypted with deterministic
		// AES256_SIV so a given key always maps to the same stored name, and values with
		// AES256_GCM.
		KeyGenParameterSpec keyLegacyAlias = MasterKeys.AES256_GCM_SPEC;

		try {
			encryptedPrefs =
					(EncryptedSharedPreferences) EncryptedSharedPreferences.create(
							PREF_NAME,
							MasterKeys.getOrCreate(keyLegacyAlias),
							context,
							EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
							EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
			editor = encryptedPrefs.edit();
		} catch (GeneralSecurityException | IOException e) {
			e.printStackTrace();
			// Rethrown unchecked, so getInstance and every Context-taking helper pass the failure
			// on, and instance stays null for the next attempt.
			throw new RuntimeException(e);
		}
	}

	// 문자열 리스트를 JSON 배열 문자열로 저장함
	public static void setStringArrayPref(String key, ArrayList<String> values) {
		if(DEBUG)LogUtil.d(TAG, "Enter EncryptedShared setStringArrayPref key : " + key);
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < values.size(); i++) {
			jsonArray.put(values.get(i));
		}
		// An empty list is stored as the empty string, which getStringArrayPref reads back as an
		// empty list, the same result as a missing key.
		if (!values.isEmpty()) {
			editor.putString(key,jsonArray.toString());
		} else {
			editor.putString(key,"");
		}
		editor.apply();
	}
	/**
	 * Read-modify-write of the whole list: loads it, appends one entry and saves it back; for
	 * example a stored ["a"] plus "b" becomes the JSON array ["a","b"].
	 */
	public static void addStringArrayPref(String key, String sVCString) {
		if(DEBUG)LogUtil.d(TAG, "Enter EncryptedShared addStringArrayPref kwy :  " + key);
		if(DEBUG)LogUtil.d(TAG, "EncryptedShared EncryptedShared addStringArrayPref sVCString :  " + sVCString);

		ArrayList<String> values = getStringArrayPref(key);
		if (values == null) values = new ArrayList<String>();
		values.add(sVCString);
		setStringArrayPref(key, values);
	}

	/**
	 * index must lie within the stored list, otherwise ArrayList.remove throws
	 * IndexOutOfBoundsException.
	 */
	public static void removeStringArrayPref(String key, int index) {
		ArrayList<String> values = getStringArrayPref(key);
		if (values != null) {
			values.remove(index);
			setStringArrayPref(key, values);
		}
	}
	/**
	 * Always returns a list: a missing key, an empty value or text that is not a JSON array each
	 * give an empty list, and each entry is read as its optString text.
	 */
	public static ArrayList getStringArrayPref(String key) {
		if(DEBUG)LogUtil.d(TAG, "Enter EncryptedShared getStringArrayPref kwy :  " + key);
		String json = encryptedPrefs.getString(key, "");
		ArrayList<String> values = new ArrayList<String>();
		if (json != null && !TextUtils.isEmpty(json)) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					String value = jsonArray.optString(i);
					values.add(value);
				}
			} catch (JSONException e) {
				e.getMessage();
			}
		}
		return values;
	}

	/**
	 * Removes every key in the file, including values written by the other helpers and by the
	 * fingerprint receiver.
	 */
	public static void clear() {
		editor.clear();
		editor.apply();
	}

	public static void removeSharedPref( String key) {
		if(DEBUG)LogUtil.d(TAG, "Enter EncryptedShared removeSharedPref key : " + key);
		editor.remove(key);
		editor.apply();
	}
	public static void setBooleanPreferenceValue(final Context ctx, final String key, final boolean value) {
		// Called for its side effect of creating the instance, so the static editor exists before
		// it is used.
		instance = getInstance(ctx);

		if (DEBUG) {
			LogUtil.d(TAG, "Enter EncryptedShared setBooleanPreferenceValue key : " + key);
			LogUtil.d(TAG, "EncryptedShared setBooleanPreferenceValue value : " + value);
		}
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static boolean getBooleanPreferenceValue(final Context ctx, final String key) {
		instance = getInstance(ctx);
		if (DEBUG) LogUtil.d(TAG, "Enter EncryptedShared getBooleanPreferenceValue key : " + key);
		// A missing key reads as false.
		boolean value = encryptedPrefs.getBoolean(key, false);
		if (DEBUG) LogUtil.d(TAG, "Finish EncryptedShared getBooleanPreferenceValue getValue : " + value);
		return value;
	}

	public static void setIntegerPreferenceValue(final Context ctx, final String key, final int value) {
		instance = getInstance(ctx);
		if (DEBUG) {
			LogUtil.d(TAG, "Enter EncryptedShared setIntegerPreferenceValue key : " + key);
			LogUtil.d(TAG, "EncryptedShared setIntegerPreferenceValue value : " + value);
		}
		editor.putInt(key, value);
		editor.apply();
	}

	public static int getIntegerPreferenceValue(final Context ctx, final String key) {
		instance = getInstance(ctx);
		if (DEBUG) LogUtil.d(TAG, "Enter EncryptedShared getIntegerPreferenceValue key : " + key);
		// A missing key reads as 0, so it cannot be told apart from a stored 0.
		int value = encryptedPrefs.getInt(key, 0);
		if (DEBUG) LogUtil.d(TAG, "Finish EncryptedShared getIntegerPreferenceValue getValue : " + value);
		return value;
	}

	public static void setStringListPreferenceValue(final Context ctx, final String key, final HashSet<String> value) {
		instance = getInstance(ctx);
		if (DEBUG) {
			LogUtil.d(TAG, "Enter EncryptedShared setStringListPreferenceValue key : " + key);
			LogUtil.d(TAG, "EncryptedShared setStringListPreferenceValue value : " + value);
		}
		// The value is stored as a set, so unlike the JSON array helpers it keeps neither order
		// nor duplicates.
		editor.putStringSet(key, value);
		editor.apply();
	}

	public static Set<String> getStringListPreferenceValue(final Context ctx, final String key) {
		instance = getInstance(ctx);
		if (DEBUG) LogUtil.d(TAG, "Enter EncryptedShared getIntegerPreferenceValue key : " + key);
		// A missing key gives a new empty set.
		Set<String> value = encryptedPrefs.getStringSet(key,new HashSet<String>());
		if (DEBUG) LogUtil.d(TAG, "Finish EncryptedShared getIntegerPreferenceValue getValue : " + value);
		return value;
	}

	public static void setStringPreference(final Context ctx, final String key, final String value) {
		instance = getInstance(ctx);
		if (DEBUG) {
			LogUtil.d(TAG, "Enter EncryptedShared setStringPreference key : " + key);
			LogUtil.d(TAG, "EncryptedShared setStringPreference value : " + value);
		}
		editor.putString(key, value);
		editor.apply();
	}

	public static String getStringPreferenceValue(final Context ctx, final String key) {
		instance = getInstance(ctx);
		if (DEBUG) LogUtil.d(TAG, "Enter EncryptedShared getStringPreferenceValue key : " + key);
		// A missing key reads as the empty string.
		String value = encryptedPrefs.getString(key, "");
		if (DEBUG) LogUtil.d(TAG, "Finish EncryptedShared getStringPreferenceValue getValue : " + value);
		return value;
	}
}
