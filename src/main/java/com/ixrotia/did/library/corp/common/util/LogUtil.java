/*
 * Wraps android.util.Log behind the constant isDev switch. Error and info calls go to the given
 * tag, or to TAG when the tag is null or empty, while both d overloads discard their input.
 */
package com.ixrotia.did.library.corp.common.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "[IXROTIA]";
    /**
     * Because this is constant true, every e and i call writes to the log.
     */
    private static final boolean isDev = true;

    // Debug output is disabled.
    public static void d(String sNotice) {
    }

    public static void e(String sError) {
        if (isDev) {
            Log.e(TAG, sError);
        }
    }

    public static void i(String sError) {
        if (isDev) {
            Log.i(TAG, sError);
        }
    }

    // Debug output is disabled.
    public static void d(String sNotice, String tag) {
    }

    public static void e(String tag, String sError) {
        if (isDev) {
            if (tag != null && !"".equals(tag)) {
                Log.e(tag, sError);
            } else {
                Log.e(TAG,sError);
            }
        }
    }

    public static void i(String tag, String sError) {
        if (isDev) {
            if (tag != null && !"".equals(tag)) {
                Log.i(tag,sError);
            } else {
                Log.i(TAG,sError);
            }
        }
    }

    /**
     * The exception's toString is passed as the tag and its message as the text, so each kind of
     * exception logs under its own tag.
     */
    public static void printTrace(Exception e) {
        if (isDev) {
            try {
                if (e != null) {
                    LogUtil.e(e.toString(), e.getMessage());
                }
            } catch (Exception e1) {
                LogUtil.e(e1.toString(), "printTrace Exception");
                LogUtil.e(e1.toString(), e1.getMessage());
            }
        }
    }
}
