package com.ixrotia.auth.library.utils;

import android.util.Log;

/**
 * Error and info output goes to Logcat under TAG; debug calls produce nothing, whatever DEBUG
 * says.
 */
public class LogUtil {
	public static final String TAG = "[IXROTIA]";
	public static final boolean DEBUG = true;

	/**
	 * for Debug
	 */
	public static void d(String message) {
		// debug output is disabled
	}

	/**
	 * for Error
	 */
	public static void e(String message) {
		if (DEBUG) {
			Log.e(TAG, message);
		}
	}

	/**
	 * for Info
	 */
	public static void i(String message) {
		if (DEBUG) {
			Log.i(TAG, message);
		}
	}

	/**
	 * for Debug
	 */
	public static void d(String tag, String message) {
		if (DEBUG) {
			// An empty or null tag falls back to TAG, as in e and i.
			if( tag == null || "".equals(tag) ){
				tag = TAG;
			}
			// debug output is disabled
		}
	}

	/**
	 * for Error
	 */
	public static void e(String tag, String message) {
		if (DEBUG) {
			if( tag == null || "".equals(tag) ){
				tag = TAG;
			}

			Log.e(tag, message);
		}
	}

	/**
	 * for Info
	 *
	 * @param tag	caller name
	 */
	public static void i(String tag, String message) {
		if (DEBUG) {
			if( tag == null || "".equals(tag) ){
				tag = TAG;
			}

			Log.i(tag, message);
		}
	}

	/**
	 * Exception string log
	 */
	public static void printTrace(Exception e){
		try{
			if ( DEBUG && e != null) {
				String trace = e.toString();
				String message = e.getMessage();

				// The exception's toString serves as the log tag and its message as the text.
				e( trace, message );
			}
		}catch ( Exception ee ){
			String trace = ee.toString();
			String message = ee.getMessage();

			e( trace, "printTrace Exception");

			e( trace, message );
		}
	}
}
