package ui.keypad;

import android.content.Context;
import android.media.AudioManager;

/**
 * Key click of the keypads. prepare, init and then release or start are called when a keypad is
 * set up; play sounds the system key click while a context is held.
 */
public class KeypadSound {

    /**
     * Static, so all keypads share one context. release clears it so the context is not held
     * afterward.
     */
    public static Context context = null;
    public static AudioManager audioManager = null;

    public static void prepare() {
        audioManager = null;
    }

    public static void init(Context ctx) {
        context = ctx;
        audioManager = (ctx == null) ? null : (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void start() {
    }

    public static void release() {
        context = null;
        audioManager = null;
    }

    public static void play(int soundId, float volume) {
        if (audioManager != null) {
            // soundId is not used. Every call plays the standard key-press effect at the given
            // volume.
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
        }
    }
}
