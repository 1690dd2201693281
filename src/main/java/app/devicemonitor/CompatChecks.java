package app.devicemonitor;

public class CompatChecks {
    /**
     * Delegates entirely to AppLog.isEmulator().
     */
    public static boolean isEmulator() {
        return AppLog.isEmulator();
    }
}
