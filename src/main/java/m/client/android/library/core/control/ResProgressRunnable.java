/*
 * Reports resource-update progress on the UI thread. It loads a prebuilt JavaScript call into the
 * page, or forwards the four counts to the native callback.
 */
package m.client.android.library.core.control;

import android.text.TextUtils;

public class ResProgressRunnable implements Runnable {

    public final ResUpdateCallback callback;
    public final StringBuffer buffer;
    public final int currentResourceCnt;
    public final int remainingResourceCnt;
    public final int currentPartitionCnt;
    public final int remainingPartitionCnt;

    public ResProgressRunnable(ResUpdateCallback callback, StringBuffer buffer, int currentResourceCnt, int remainingResourceCnt, int currentPartitionCnt, int remainingPartitionCnt) {
        this.callback = callback;
        this.buffer = buffer;
        this.currentResourceCnt = currentResourceCnt;
        this.remainingResourceCnt = remainingResourceCnt;
        this.currentPartitionCnt = currentPartitionCnt;
        this.remainingPartitionCnt = remainingPartitionCnt;
    }

    public void run() {
        String urlstring = buffer.toString();
        // The URL is used only when a web view exists and the text is non-empty; otherwise the
        // native callback gets the raw counts. For example, counts 3, 7, 1, 2 arrive as
        // javascript:CBUpdateResourceFilesOnProgress(3, 7, 1, 2);
        if(callback.ownerInterface.webView != null && !TextUtils.isEmpty(urlstring)){
            callback.ownerInterface.webView.loadUrl(urlstring);
        } else {
            callback.ownerInterface.extNativeCallBack.cbUpdateResourceFilesOnProgress(currentResourceCnt, remainingResourceCnt,
                    currentPartitionCnt, remainingPartitionCnt);
        }
    }
}
