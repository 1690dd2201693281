/*
 * Reports a failed resource update on the UI thread after ResUpdateCallback.onFail posts it. It
 * calls the page when a web view exists, and the native callback otherwise.
 */
package m.client.android.library.core.control;

public class ResFailRunnable implements Runnable {

    public final ResUpdateCallback callback;
    public final String status;
    public final StringBuffer buffer;

    public ResFailRunnable(ResUpdateCallback callback, String status, StringBuffer buffer) {
        this.callback = callback;
        this.status = status;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        // In login mode the page call is built here from the status, app info and login info,
        // ignoring the buffer; otherwise the prebuilt CBUpdateResourceFiles buffer is loaded.
        if (callback.ownerInterface.webView != null) {
            callback.ownerInterface.webView.loadUrl(
                    callback.loginMode ?
                            "javascript:CBLoginUpdateResourceFiles('" +
                                    status +
                                    "' , " +
                                    callback.ownerInterface.returnAppInfo.toString() +
                                    ", " +
                                    callback.ownerInterface.returnLoginInfo.toString() + ");" : buffer.toString());
        } else {
            // Without a web view, the native callback receives only the status and app info; login
            // info is not passed.
            callback.ownerInterface.extNativeCallBack.cbUpdateResourceFiles(status,
                    callback.ownerInterface.returnAppInfo.toString());
        }
    }
}
