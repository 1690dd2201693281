/*
 * Filters log calls against a numeric threshold and sends each message that passes to logcat, to
 * the file log, or to both. A message passes when setLevel is at or below its level, so ALL passes
 * everything and NONE blocks everything. e and i also print to logcat while mDebugOn is true,
 * while d, v and w only write to the file.
 */
package m.client.push.library.common;

import android.content.Context;
import android.util.Log;

public class PushLog {
	public static int ALL = 0;
	public static int VERBOSE = 1;
	public static int DEBUG = 2;
	public static int INFO = 3;
	public static int WARN = 4;
	public static int ERROR = 5;
	public static int NONE = 999;

	/**
	 * Threshold. For example, with WARN (4), e and w pass but i (3) is dropped.
	 */
	public static int setLevel = 0;

	// debug
	public static boolean mDebugOn = true;

	// use file logging
	public static boolean useFileLog = false;

	static public void e(String tag, String string) {
		if (setLevel <= ERROR) {

			if (mDebugOn) Log.e(tag, string);

			if (useFileLog == true) PushFileLog.write("%s \t %s", tag, string);
		}
	}

	static public void e(String tag, String string, Throwable throwable) {
		if (setLevel <= ERROR) {

			if (mDebugOn) Log.e(tag, string, throwable);

			// Only the tag and message reach the file; the throwable goes to logcat only.
			if (useFileLog == true) PushFileLog.write("%s \t %s", tag, string);
		}
	}

	static public void d(String tag, String string) {
		if (setLevel <= DEBUG) {

			if (useFileLog == true) PushFileLog.write("%s \t %s", tag, string);
		}
	}

	static public void i(String tag, String string) {
		if (setLevel <= INFO) {

			if (mDebugOn) Log.i(tag, string);

			if (useFileLog == true) PushFileLog.write("%s \t %s", tag, string);
		}
	}

	static public void setDebugOn(boolean value) {
		mDebugOn = value;
	}

	static public void setUseFileLogDisable() {
		useFileLog = false;
	}

	static public void setUseFileLogging(Context context, String value, boolean useExternalStorage) {
		// Only "Y" turns file logging on and initializes the file logger. Any other value leaves
		// the current setting, and a null value throws.
		if (value.equals("Y")) {
			useFileLog = true;
			PushFileLog.initialize(context, useExternalStorage);
		}
	}

	static public void setUseLogging(String value, Context context) {
		if (value.equals("Y")) {
			setLevel = ALL;
		} else if (value.equals("ERROR")) {
			setLevel = ERROR;
		} else if (value.equals("WARN")) {
			setLevel = WARN;
		} else if (value.equals("INFO")) {
			setLevel = INFO;
		} else if (value.equals("DEBUG")) {
			setLevel = DEBUG;
		} else if (value.equals("VERBOSE")) {
			setLevel = VERBOSE;
		} else {
			// Any string not matched above sets NONE, which silences every method here.
			setLevel = NONE;
		}
	}

	static public void v(String tag, String string) {
		if (setLevel <= VERBOSE) {

			if (useFileLog == true) PushFileLog.write("%s \t %s", tag, string);
		}
	}

	static public void w(String tag, String string) {
		if (setLevel <= WARN) {

			if (useFileLog == true) PushFileLog.write("%s \t %s", tag, string);
		}
	}
}
