package m.client.android.library.core.control;

public class ResSuccessRunnable implements Runnable {

    public final ResUpdateCallback callback;

    public ResSuccessRunnable(ResUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.outer.commHandle.startPageUpdateFlag) {
            // resource update 후 callback
            if(callback.outer.webView != null) {
                callback.outer.webView.loadUrl(
                        callback.loginMode ?
                                "javascript:CBLoginUpdateResourceFiles" +
                                        "('SUCCESS_AND_REFRESH' " +
                                        ", " +
                                        callback.outer.returnAppInfo.toString() +
                                        ", " +
                                        callback.outer.returnLoginInfo.toString() + ");" :
                                "javascript:CBUpdateResourceFiles" +
                                        "('SUCCESS_AND_REFRESH'" +
                                        " , " +
                                        callback.outer.returnAppInfo.toString() + ");"
                );
            } else {
                callback.outer.extNativeCallBack.
                        cbUpdateResourceFiles("SUCCESS_AND_REFRESH", callback.outer.returnAppInfo.toString());
            }
            callback.outer.commHandle.startPageUpdateFlag = false;
        } else {
            // resource update 후 callback
            if (callback.outer.webView != null) {
                callback.outer.webView.loadUrl(
                        callback.loginMode ?
                                "javascript:CBLoginUpdateResourceFiles('SUCCESS'" +
                                        " , " +
                                        callback.outer.returnAppInfo.toString() +
                                        ", " +
                                        callback.outer.returnLoginInfo.toString() + ");" :
                                "javascript:CBUpdateResourceFiles('SUCCESS'" +
                                        " , " +
                                        callback.outer.returnAppInfo.toString() + ");"
                );
            } else {
                callback.outer.extNativeCallBack.cbUpdateResourceFiles("SUCCESS",
                        callback.outer.returnAppInfo.toString());
            }
        }
    }
}
