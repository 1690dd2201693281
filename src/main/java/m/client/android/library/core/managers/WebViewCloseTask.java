/*
 * A Runnable that clears and destroys a MainActivity's web view, empties the web view and main
 * layout, and finishes the activity. All steps share one try, so a failure at any step skips the
 * rest, finish included, and is swallowed.
 */
package m.client.android.library.core.managers;

import android.app.Activity;

import m.client.android.library.core.view.MainActivity;

public class WebViewCloseTask implements Runnable {
    public final ActivityHistoryManager mManager;
    public final Activity activity;

    public WebViewCloseTask(ActivityHistoryManager manager, Activity activity) {
        this.mManager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (((MainActivity) activity).getWebView() != null) {
                ((MainActivity) activity).getWebView().clearHistory();
                ((MainActivity) activity).getWebView().destroy();
            }

            ((MainActivity) activity).getWebView().removeAllViews();
            ((MainActivity) activity).getMainLayout().removeAllViews();


            activity.finish();
        } catch (Exception e) {
        }
    }
}
