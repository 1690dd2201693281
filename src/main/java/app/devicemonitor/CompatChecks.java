package app.devicemonitor;

public class CompatChecks {
    /**
     * Delegates entirely to AppLog.isSupported().
     */
    public static boolean isSupported() {
        boolean result = AppLog.isSupported();
        return result;
    }
}
