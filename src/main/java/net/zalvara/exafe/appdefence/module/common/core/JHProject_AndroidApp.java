/*
 * Adds Android helpers on top of the stored project. init_NoJHH stores an IJHProject_AndroidApp
 * and creates the Handler that showToast posts to. Each helper reaches the Context by casting the
 * stored project to IJHProject_AndroidApp, so the project passed to setApp must be that type.
 */
package net.zalvara.exafe.appdefence.module.common.core;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;

public class JHProject_AndroidApp extends JHProject {

    // region Handler

    public static Handler handler;

    /**
     * Needs init_NoJHH to have run first; before that, handler is null and the post call throws.
     * The toast is shown later, on the handler's thread.
     */
    public static void showToast(CharSequence text){
        Handler h = getHandler();
        Runnable r = new ToastRunnable(text, Toast.LENGTH_SHORT);
        h.post(r);
    }

    public static class ToastRunnable implements Runnable {
            public CharSequence text;
            public View view;
            public int duration;
            /**
             * -1 means no gravity was given; run() only calls setGravity when the value is 0 or
             * more.
             */
            public int gravity = -1;
            public int xOffset;
            public int yOffset;
            public ToastRunnable(CharSequence text, int duration) {
                this.view = null;
                this.text = text;
                this.duration = duration;
            }
            public ToastRunnable(View view, int duration) {
                this.text = "";
                this.view = view;
                this.duration = duration;
            }
            /**
             * Only this constructor sets gravity and offsets, so toasts from the other two keep
             * the default position.
             */
            public ToastRunnable(View view, int duration, int gravity, int xOffset, int yOffset){
                this.text = "";
                this.view = view;
                this.duration = duration;
                this.gravity = gravity;
                this.xOffset = xOffset;
                this.yOffset = yOffset;
            }
            @Override
            public void run() {
                // Reads the context when the toast runs, not when it is queued.
                final Context context = getAndroidApp().getAppContext();
                Toast toast = Toast.makeText(context, text, duration);
                if(view != null){
                    // A non-null view replaces the text layout, which is why the view constructors
                    // pass an empty text.
                    toast.setView(view);
                }
                if(gravity >= 0){
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                toast.show();
            }
        }
    /// endregion

    public static IJHProject_AndroidApp getAndroidApp() {
        // Throws ClassCastException if the stored project is a plain IJHProject.
        return (IJHProject_AndroidApp) getApp();
    }

    public static Handler getHandler() {
        return handler;
    }

    @Keep
    public static Context getContext() {
        return getAndroidApp().getAppContext();
    }

    @Keep
    public static void init_NoJHH(IJHProject_AndroidApp app) {
        setApp(app);
        // The no-argument Handler binds to the calling thread's Looper and throws if that thread
        // has none, so this must run on a Looper thread such as the main thread.
        handler = new Handler();
    }
}
