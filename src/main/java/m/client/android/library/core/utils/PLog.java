/*
 * Routes tagged log messages to Logcat, an optional file log and a web view console. Each level
 * method reaches Logcat only when setLevel is at or below that level's number and Logger.ISDEBUG()
 * is true. The file copy through PFileLog depends only on useFileLog, whatever the level.
 * setUseLogging turns a configuration string into setLevel and Logger.USE_LOG.
 */
package m.client.android.library.core.utils;

import android.content.Context;
import android.util.Log;

import m.client.android.library.core.customview.MPWebView;
import m.client.push.library.common.FileLogger;

public class PLog {

    /**
     * Must be set before consoleLog or logToWebView is called, because both use it directly.
     */
    public static MPWebView webView;

    public static int ALL = 0;
    public static int VERBOSE = 1;
    public static int DEBUG = 2;
    public static int INFO = 3;
    public static int WARN = 4;
    public static int ERROR = 5;
    public static int NONE = 999;

    /**
     * Compared as setLevel <= level. With WARN (4), e (5) reaches Logcat but i (3) does not; NONE
     * (999) blocks every level.
     */
    public static int setLevel = PLog.VERBOSE;

    public static boolean useFileLog = false;

    public static void logToWebView(String message) {

        // Escaping single quotes keeps the message inside the quoted JavaScript string literal
        // built below.
        message = message.replace("'", "\\'");

        webView.evaluateJavascript("console.log('🛠 Native: " + message + "');", null);
    }

    public static void e(String strTag, String strMessage) {
        if (setLevel <= PLog.ERROR) {
            if (Logger.ISDEBUG()) {

                Log.e(strTag, strMessage);
            }
        }
        if (useFileLog) {
            PFileLog.write("%s \t %s", strTag, strMessage);
        }
    }

    /**
     * The file copy holds only the tag and the message; the Throwable goes to Logcat alone.
     */
    public static void e(String strTag, String strMessage, Throwable tr) {
        if (setLevel <= PLog.ERROR) {
            if (Logger.ISDEBUG()) {
                Log.e(strTag, strMessage, tr);
            }
        }

        if (useFileLog) {
            PFileLog.write("%s \t %s", strTag, strMessage);
        }
    }

    public static void consoleLog(String strMessage) {
        // Posted to the web view's thread because WebView methods such as evaluateJavascript must
        // run on the UI thread, so the message is sent later, not during this call.
        webView.post(() -> {
            logToWebView(strMessage);
        });
    }

    public static void d(String strTag, String strMessage) {
        if (setLevel <= PLog.DEBUG) {
            Logger.ISDEBUG();
        }

        if (useFileLog) {
            PFileLog.write("%s \t %s", strTag, strMessage);
        }
    }

    public static void i(String strTag, String strMessage) {
        if (setLevel <= PLog.INFO) {
            if (Logger.ISDEBUG()) {

                Log.i(strTag, strMessage);
            }
        }
        if (useFileLog) {
            PFileLog.write("%s \t %s", strTag, strMessage);
        }
    }

    /**
     * Uses the exception's toString as the tag and its message as the text. A stack trace is
     * printed only when setLevel is ALL and Logger.ISDEBUG() is true. Failures while logging are
     * caught and logged, so this method does not throw.
     */
    public static void printTrace(Exception e) {
        if (e == null) {
            return;
        }
        try {
            PLog.e(e.toString(), e.getMessage());
            if (setLevel <= PLog.ALL) {
                if (Logger.ISDEBUG()) {
                    e.printStackTrace();
                } else {
                    PLog.e(e.toString(), e.getMessage());
                }
            } else {
                PLog.e(e.toString(), e.getMessage());
            }
        } catch (Exception ex) {
            PLog.e(ex.toString(), "printTrace Exception");
            PLog.e(ex.toString(), ex.getMessage());
        }
    }

    /**
     * Only a true flag starts FileLogger; false changes nothing and leaves useFileLog as it is.
     */
    public static void setUseFileLogging(boolean m_logger, Context context) {

        if (m_logger) {
            FileLogger.startFileLogging(context);
        }

    }

    public static void setUseLogging(String strLog) {
        Logger.USE_LOG = true;
        int nLevel = 0;
        boolean bUse = true;
        // Matching ignores case: 'Y' enables everything (ALL), a level name sets that threshold,
        // and any other string sets NONE and turns Logger.USE_LOG off. strLog must not be null.
        if (strLog.equalsIgnoreCase("Y"))
            nLevel = PLog.ALL;
        else if (strLog.equalsIgnoreCase("ERROR"))
            nLevel = PLog.ERROR;
        else if (strLog.equalsIgnoreCase("WARN"))
            nLevel = PLog.WARN;
        else if (strLog.equalsIgnoreCase("INFO"))
            nLevel = PLog.INFO;
        else if (strLog.equalsIgnoreCase("DEBUG"))
            nLevel = PLog.DEBUG;
        else if (strLog.equalsIgnoreCase("VERBOSE"))
            nLevel = PLog.VERBOSE;
        else {
            nLevel = PLog.NONE;
            bUse = false;
        }
        setLevel = nLevel;
        Logger.USE_LOG = bUse;
    }

    public static void v(String strTag, String strMessage) {
        if (setLevel <= PLog.VERBOSE) {
            Logger.ISDEBUG();
        }
        if (useFileLog) {
            PFileLog.write("%s \t %s", strTag, strMessage);
        }
    }

    public static void w(String strTag, String strMessage) {
        if (setLevel <= PLog.WARN) {
            Logger.ISDEBUG();
        }
        if (useFileLog) {
            PFileLog.write("%s \t %s", strTag, strMessage);
        }
    }
}
