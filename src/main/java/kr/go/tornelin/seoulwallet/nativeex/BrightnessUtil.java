package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window brightness of a screen: full, or back to the system setting.
 */
public class BrightnessUtil {

	/**
	 * FULL is 1.0. The override applies only to this activity's window.
	 */
	public static void setWindowBrightnessMax(Activity activity) {
		setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
	}

	public static void setWindowBrightnessSystem(Activity activity) {
		// NONE is negative and hands brightness back to the system setting.
		setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
	}

	/**
	 * brightness runs from 0 to 1, or is BRIGHTNESS_OVERRIDE_NONE.
	 */
	public static void setWindowBrightness(final Activity activity, final float brightness) {
		// The bridge calls in from the WebView's thread; window attributes change on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
				layoutParams.screenBrightness = brightness;
				activity.getWindow().setAttributes(layoutParams);
			}
		});
	}
}
