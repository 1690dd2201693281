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
        if (callback.outer.webView != null) {
            callback.outer.webView.loadUrl(
                    callback.loginMode ?
                            "javascript:CBLoginUpdateResourceFiles('" +
                                    status +
                                    "' , " +
                                    callback.outer.returnAppInfo.toString() +
                                    ", " +
                                    callback.outer.returnLoginInfo.toString() + ");" : buffer.toString());
        } else {
            callback.outer.extNativeCallBack.cbUpdateResourceFiles(status,
                    callback.outer.returnAppInfo.toString());
        }
    }
}
