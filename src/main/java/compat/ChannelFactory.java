package compat;

import android.app.NotificationChannel;

/**
 * Makes the notification channel the push helpers post to (API 26+).
 */
public class ChannelFactory {
    /**
     * Callers must check API 26 first, since NotificationChannel does not exist below it.
     */
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
