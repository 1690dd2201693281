/*
 * Reports a finished resource update on the UI thread, to the page or to the native callback. The
 * shared startPageUpdateFlag chooses between the two outcomes: 'SUCCESS_AND_REFRESH' when it is
 * set, and plain 'SUCCESS' otherwise. loginMode picks the login callback, which also carries the
 * login info.
 */
package m.client.android.library.core.control;

public class ResSuccessRunnable implements Runnable {

    public final ResUpdateCallback callback;

    public ResSuccessRunnable(ResUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // A set flag makes the page receive 'SUCCESS_AND_REFRESH' instead of 'SUCCESS'.
        if (callback.ownerInterface.commHandle.startPageUpdateFlag) {
            // resource update 후 callback
            if(callback.ownerInterface.webView != null) {
                callback.ownerInterface.webView.loadUrl(
                        callback.loginMode ?
                                "javascript:CBLoginUpdateResourceFiles" +
                                        "('SUCCESS_AND_REFRESH' " +
                                        ", " +
                                        callback.ownerInterface.returnAppInfo.toString() +
                                        ", " +
                                        callback.ownerInterface.returnLoginInfo.toString() + ");" :
                                "javascript:CBUpdateResourceFiles" +
                                        "('SUCCESS_AND_REFRESH'" +
                                        " , " +
                                        callback.ownerInterface.returnAppInfo.toString() + ");"
                );
            } else {
                // Without a web view, the native callback gets the status and app info, even in
                // login mode.
                callback.ownerInterface.extNativeCallBack.
                        cbUpdateResourceFiles("SUCCESS_AND_REFRESH", callback.ownerInterface.returnAppInfo.toString());
            }
            // Cleared after one report, so only the first success after the flag is set asks for a
            // refresh.
            callback.ownerInterface.commHandle.startPageUpdateFlag = false;
        } else {
            // resource update 후 callback
            if (callback.ownerInterface.webView != null) {
                callback.ownerInterface.webView.loadUrl(
                        callback.loginMode ?
                                "javascript:CBLoginUpdateResourceFiles('SUCCESS'" +
                                        " , " +
                                        callback.ownerInterface.returnAppInfo.toString() +
                                        ", " +
                                        callback.ownerInterface.returnLoginInfo.toString() + ");" :
                                "javascript:CBUpdateResourceFiles('SUCCESS'" +
                                        " , " +
                                        callback.ownerInterface.returnAppInfo.toString() + ");"
                );
            } else {
                // Same fallback as above, with the plain 'SUCCESS' status.
                callback.ownerInterface.extNativeCallBack.cbUpdateResourceFiles("SUCCESS",
                        callback.ownerInterface.returnAppInfo.toString());
            }
        }
    }
}
