package compat;

import android.os.Build;

/**
 * Called before a channel is made: channels exist from API 26 on, and the callers check that too.
 */
public class ChannelSetup {
    /**
     * Throws IllegalStateException below API 26; otherwise it does nothing.
     */
    public static void prepare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("notification channels need API 26");
        }
    }
}
