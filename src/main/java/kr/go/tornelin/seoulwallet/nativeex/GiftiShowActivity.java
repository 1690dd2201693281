/*
 * Declares an Activity with no behavior of its own; its only member is a log tag taken from its
 * simple class name.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;

public class GiftiShowActivity extends Activity {
    public static final String TAG = GiftiShowActivity.class.getSimpleName();
}
