/*
 * A Runnable that tears down a MainActivity's page and then finishes it. It clears the web view's
 * history and destroys it, strips the child views of the web view and the main layout, and calls
 * finish. Every exception is swallowed, including a failed cast when the activity is not a
 * MainActivity.
 */
package m.client.android.library.core.managers;

import android.app.Activity;

import m.client.android.library.core.view.MainActivity;

public class WebViewClearTask implements Runnable {
    public final ActivityHistoryManager mManager;
    public final Activity activity;

    public WebViewClearTask(ActivityHistoryManager manager, Activity activity) {
        this.mManager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {

            if (((MainActivity) activity).getWebView() != null) {

                // This inner catch lets view removal and finish still run if clearing or
                // destroying the web view throws.
                try {
                    ((MainActivity) activity).getWebView().clearHistory();
                    ((MainActivity) activity).getWebView().destroy();
                } catch (Exception e) {

                }

            }

            if (((MainActivity) activity).getWebView() != null) {
                ((MainActivity) activity).getWebView().removeAllViews();
            }

            ((MainActivity) activity).getMainLayout().removeAllViews();

            activity.finish();
        } catch (Exception e) {
        }
    }
}
