package app.devicemonitor;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.settings.AppSettings;

/**
 * Log and event helper of SAFER and its device monitors. Lines are written to logcat and, once a
 * log directory is set, appended to "safer.log" there. Events go to the handler SAFER listens on.
 */
public class AppLog {

    public static final String TAG = "SAFER";

    /**
     * Joined to "safer.log" with no separator added, so it must end with a path separator.
     */
    public static String logDirectory = null;

    public static void setLogDirectory(String directory) {
        logDirectory = directory;
    }

    /**
     * Every line goes to logcat; it is also appended to the file only when a directory is set and
     * AppSettings.logEnabled is true.
     */
    public static void writeLog(String packageName, String message) {
        String line = packageName + " " + message;
        Log.i(TAG, line);
        if (logDirectory == null || !AppSettings.logEnabled) {
            return;
        }
        try {
            // The directory is created before every write, so it may be removed between calls.
            new java.io.File(logDirectory).mkdirs();
            // Opened in append mode, so earlier lines are kept and each call adds one timestamped
            // line.
            FileWriter writer = new FileWriter(logDirectory + "safer.log", true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + line + "\n");
            writer.close();
        } catch (IOException e) {
            // A failed file write is only reported in logcat and never reaches the caller.
            Log.w(TAG, "log file: " + e.getMessage());
        }
    }

    public static void log(String packageName, String message) {
        writeLog(packageName, message);
    }

    /**
     * Logcat only: lines without a package name never reach the log file.
     */
    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logEvent(String packageName, String message) {
        writeLog(packageName, message);
    }

    public static void logWithPackage(String packageName, String message) {
        writeLog(packageName, message);
    }

    public static void report(String packageName, String message) {
        writeLog(packageName, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(TAG, tag + " " + message);
    }

    /**
     * The only method here that logs under the caller's tag rather than "SAFER".
     */
    public static void logWithTag(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Hands the event code and its data to the handler; nothing is sent without one.
     */
    public static void sendEvent(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    public static void sendMessage(Handler handler, int what, Object obj) {
        sendEvent(handler, what, obj);
    }

    /**
     * True when the app runs on an emulator.
     */
    public static boolean isEmulator() {
        // Any one of these build properties matching counts as an emulator; the last check needs
        // both brand and device to start with "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
