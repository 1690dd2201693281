package m.client.push.library.implement;

/**
 * Receives the FCM token once it is known ("" when it could not be had).
 */
public interface OnTokenListener {
    /**
     * Callers must treat an empty string as failure, not as a token.
     */
    void onCompleted(String token);
}
