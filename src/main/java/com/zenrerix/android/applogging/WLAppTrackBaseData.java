package com.zenrerix.android.applogging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/**
 * Device data sent with every tracking record. The PC id identifies this installation: it is made
 * once and kept in the app's preferences unless the caller gives one.
 */
public class WLAppTrackBaseData {

	public static final String	PREF_NAME	= "zenrerix_applogging";
	public static final String	PREF_PCID	= "wl_pcid";

	public String	appKey;
	public String	pcId;
	public String	countryCode;
	public String	languageCode;
	public String	deviceModel;
	public String	manufacturer;
	public String	osVersion;
	public String	screenResolution;

	public WLAppTrackBaseData(Context context, String appKey)
	{
		this(context, appKey, null, null);
	}

	public WLAppTrackBaseData(Context context, String appKey, String countryCode, String pcid)
	{
		this.appKey = appKey;

		Locale locale = context.getResources().getConfiguration().locale;
		// A null or empty countryCode falls back to the device locale's country, e.g. "KR" for
		// ko_KR.
		this.countryCode = WLAppTrackUtils.isNullOrEmpty(countryCode) ? locale.getCountry() : countryCode;
		this.languageCode = locale.getLanguage();

		this.deviceModel = Build.MODEL;
		this.manufacturer = Build.MANUFACTURER;
		this.osVersion = Build.VERSION.RELEASE;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixel size in the current orientation, width first, e.g. "1080x2340".
		this.screenResolution = metrics.widthPixels + "x" + metrics.heightPixels;

		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (!WLAppTrackUtils.isNullOrEmpty(pcid)) {
			this.pcId = pcid;
		} else {
			this.pcId = prefs.getString(PREF_PCID, null);
			if (this.pcId == null) {
				// Milliseconds since the epoch followed by the first 12 hex digits of a random
				// UUID, e.g. "1700000000000" + "3f2a9c1b7d4e".
				this.pcId = System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			}
		}
		// Written every time, so a pcid the caller gives replaces the stored one and is used by
		// later calls that give none.
		prefs.edit().putString(PREF_PCID, this.pcId).apply();
	}
}
