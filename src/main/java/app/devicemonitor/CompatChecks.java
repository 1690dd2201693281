package app.devicemonitor;

public class CompatChecks {
    /**
     * Delegates entirely to AppLog.isEmulator().
     */
    public static boolean isEmulator() {
        boolean result = AppLog.isEmulator();
        return result;
    }
}
