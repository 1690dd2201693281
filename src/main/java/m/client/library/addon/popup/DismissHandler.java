package m.client.library.addon.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * Simple adapter class to handle the dismiss event invoked when a picker
 * is dismissed. We use the event to send a cancel response to the call
 * back.
 */
public class DismissHandler implements DialogInterface.OnDismissListener {
    
    public final String callbackId;
    public final Activity activity;
    public final WebView webView;
    public final boolean includeStatus;
    
    public DismissHandler(String callbackId, Activity activity, WebView webView, boolean includeStatus) {
        this.callbackId = callbackId;
        this.activity = activity;
        this.webView = webView;
        this.includeStatus = includeStatus;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Sends a cancel only when no value was reported first. The set listeners clear the flag
        // before the dismissal happens.
        if(DatePickerUtils.isPickerActive()) {
            DatePickerUtils.reportCancel(callbackId, activity, webView, includeStatus);
        }
        // Cleared after the check, so the check above sees the state from before the dismissal.
        DatePickerUtils.releasePicker();
    }

}
