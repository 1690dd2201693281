package m.client.android.library.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Device facts for the page (wnGetDeviceInfoByJson, wn2InfoDevice ...).
 */
public class DeviceUtils {

	/** "Tablet" for a large or extra-large screen, else "Phone". */
	public static String getDeviceType(Context context) {
		// The mask keeps only the size bits of screenLayout, since the other bits of the field
		// would spoil the comparison.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size constants rise from small through normal and large to xlarge, so >= LARGE takes
		// in both large and extra-large.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Phone";
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT) || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
	}
}
