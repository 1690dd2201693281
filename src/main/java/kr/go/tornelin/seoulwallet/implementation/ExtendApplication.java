/*
 * Application subclass of the Morpheus framework, holding logging server settings and a static
 * activity-running flag.
 */
package kr.go.tornelin.seoulwallet.implementation;

import m.client.android.library.core.common.MorpheusApplication;

public class ExtendApplication extends MorpheusApplication {
	public static final String APP_LOGGING_SERVER_URL = "https://weblog.example/wlo/Logging";
	public static final String APP_LOGGING_APP_KEY = "YOUR_APP_LOGGING_APP_KEY";

	public static boolean isActivityRunning = false;

}
