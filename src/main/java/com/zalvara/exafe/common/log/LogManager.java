package com.zalvara.exafe.common.log;

import android.util.Log;

import androidx.annotation.Keep;

/**
 * 로그를 출력해 주는 기능을 제공한다.
 *
 */
public class LogManager {

	public static final String TAG = "Exafe";
	public static boolean debugEnabled;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * 디버그 레벨의 로그 메시지는 출력하지 않는다.
	 *
	 * @param msg
	 *            로그 메시지
	 */
	@Keep
	public static void debug(String msg) {
	}

	/**
	 * 정보 레벨의 로그 메시지를 생성한다.
	 *
	 * @param msg
	 *            로그 메시지
	 */
	@Keep
	public static void info(String msg){
		Log.i(TAG, msg);
	}

	@Keep
	public static void printStackTrace(final Throwable e) {
		Log.e(TAG, e.toString());
		StackTraceElement[] trace = e.getStackTrace();
		for (int i = 0; i < trace.length; i++) {
			Log.e(TAG, trace[i] + "\n");
		}
	}
}
