/*
 * Extends the framework's MPWebView so that loadUrl turns web URLs carrying a query string into
 * POST requests, while every other URL takes the normal load path.
 */
package kr.go.tornelin.seoulwallet.implementation;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.utils.PLog;

public class CustomPostWebView extends MPWebView {

    public static final String TAG = "CustomPostWebView";

    public CustomPostWebView(Context context) {
        super(context);
    }

    // HTTP URLs with a query string are sent as POST, using the query as the request body
    @Override
    public void loadUrl(String url) {
        PLog.i(TAG, "loadUrl(String url) = " + url);

        if(url.startsWith("http") && url.contains("?")){
            int idx = url.indexOf("?");
            String targetUrl = url.substring(0, idx);
            String postData = url.substring(idx+1);
            try {
                // Java requires UTF-8 support, so this catch should not fire in practice.
                postUrl(targetUrl, postData.getBytes("UTF-8"));
            } catch(UnsupportedEncodingException e) {
                PLog.w(TAG, "예외 발생");
            }
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        super.postUrl(url, postData);
    }

}
