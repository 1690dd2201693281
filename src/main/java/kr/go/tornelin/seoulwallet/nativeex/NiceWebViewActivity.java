package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import kr.go.tornelin.seoulwallet.R;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

public class NiceWebViewActivity extends Activity {

    public static final String TAG = "NiceWebViewActivity";

    /**
     * Assigned in onCreate before the insets listener is registered, because applyWindowInsets
     * pads this view.
     */
    public WebView webView;

    /**
     * Holds the decoded address passed to loadUrl; it keeps its initial value when the extra is
     * empty or decoding throws.
     */
    public String url = "";


    public static String getTag() {
        return TAG;
    }

    /**
     * onCreate reads the url, title, childrenYn and interface_name keys, and onResult writes the
     * resultData key.
     */
    public final static String EXTRA_KEY_URL = "url";
    public final static String EXTRA_KEY_RESULT_CODE = "code";
    public final static String EXTRA_KEY_RESULT_MSG = "msg";
    public final static String EXTRA_KEY_RESULT_DATA = "resultData";
    public final static String EXTRA_KEY_title = "title";
    public final static String EXTRA_KEY_childrenYn = "childrenYn";
    public final static String EXTRA_KEY_RESULT_NICE_DATA = "NICE_DATA";

    public final static String EXTRA_KEY_INTERFACE_NAME= "interface_name";

    /**
     * Defaults to "N" and is replaced only by a non-empty childrenYn extra;
     * shouldOverrideUrlLoading compares it to "Y" ignoring case.
     */
    public String childrenYnValue = "N";


    /**
     * WebView.addJavascriptInterface 에 등록하는 인터페이스
     */
    public final class WebViewInterface {
        /**
         * Invoked by page JavaScript through the bridge, so it runs on a WebView thread rather
         * than the main thread. The string, which may be null, is stored under resultData with
         * RESULT_OK before the activity finishes.
         */
        @JavascriptInterface
        public void onResult(final String resultData) {
            PLog.i(getTag(), "onResult(final String resultData) = " + resultData);

            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY_RESULT_DATA, resultData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * When a top bar exists, only it takes the top system-bar inset; otherwise the root takes the
     * left, top and right insets. The WebView always takes the bottom inset. Example: top 80 and
     * bottom 48 give the top bar 80 of top padding and the WebView 48 of bottom padding. The
     * insets are returned as received.
     */
    public final WindowInsetsCompat applyWindowInsets(View topBarView, View rootView, WindowInsetsCompat windowInsetsCompatParam) {
        Insets insets = windowInsetsCompatParam.getInsets(WindowInsetsCompat.Type.systemBars());

        if (topBarView != null) {
            // 2. 상단은 top만큼 padding
            topBarView.setPadding(topBarView.getPaddingLeft(), insets.top, topBarView.getPaddingRight(), topBarView.getPaddingBottom());
        } else {
            // 2. 상단, 좌우는 top패딩, 좌우패딩 적용
            rootView.setPadding(insets.left, insets.top, insets.right, rootView.getPaddingBottom());
        }

        // 3. 하단은 하단 insets 만큼 padding
        webView.setPadding(webView.getPaddingLeft(), webView.getPaddingTop(), webView.getPaddingRight(), insets.bottom);
        return windowInsetsCompatParam;
    }


    @Override
    public void onBackPressed() {
        // Back only logs the WebView history. Because super is not called, the activity stays open
        // and the page does not go back.
        PLog.e(TAG, "onBackPressed() mWebView.canGoBack() = " + webView.canGoBack());

        WebBackForwardList list = webView.copyBackForwardList();

        PLog.d(TAG, "WebBackForwardList list.getSize() = " + list.getSize() );

        // Walks every history entry from oldest to newest, logging its URL, original URL and
        // title.
        for (int i=0; i<list.getSize(); i++) {
            WebHistoryItem webHistoryItem = list.getItemAtIndex(i);
            PLog.e(TAG, "[" + i + "] webHistoryItem.getUrl() = " + webHistoryItem.getUrl());
            PLog.e(TAG, "[" + i + "] webHistoryItem.getOriginalUrl() = " + webHistoryItem.getOriginalUrl());
            PLog.e(TAG, "[" + i + "] webHistoryItem.getTitle() = " + webHistoryItem.getTitle());
        }

        PLog.e(TAG, "mWebView.getUrl() = " + webView.getUrl());
        PLog.e(TAG, "mWebView.getOriginalUrl() = " + webView.getOriginalUrl());

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 화면 캡쳐 및 녹화 방지
        if (CommonLibUtil.getUserConfigInfomation("capture", this).equalsIgnoreCase("Y")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        setContentView(R.layout.activity_nice);

        View backViewLayout = findViewById(R.id.root_container);
        View layoutTopContainer = findViewById(R.id.top_bar);
        webView = (WebView) findViewById(R.id.wvWebView);

        // 시스템 바 모양 설정
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // 밝은 배경용(어두운 아이콘) 시스템 바로 설정
        windowInsetsController.setAppearanceLightStatusBars(true);
        windowInsetsController.setAppearanceLightNavigationBars(true);
        // The lambda captures the top bar found above; if the layout has no top_bar view it is
        // null, and the root-padding branch is used.
        ViewCompat.setOnApplyWindowInsetsListener(backViewLayout, (v, windowInsets) -> applyWindowInsets(layoutTopContainer, v, windowInsets));

        // 인셋 적용 요청
        ViewCompat.requestApplyInsets(backViewLayout);

        Intent intent = getIntent();
        String interface_name = intent.getStringExtra( EXTRA_KEY_INTERFACE_NAME );
        // Get Parameters and Set WebView
        String URL_INFO = intent.getStringExtra(EXTRA_KEY_URL);

        PLog.d(TAG, "parameters [" + URL_INFO + "]");

        if (!TextUtils.isEmpty(URL_INFO)) {
            try {
                url = URLDecoder.decode(URL_INFO, "utf-8");
            } catch (UnsupportedEncodingException e) {
                PLog.e(TAG, "catch (UnsupportedEncodingException e) {");
            }
        }
        PLog.d(TAG, "URL_INFO = " + url);

        String title = intent.getStringExtra(EXTRA_KEY_title);

        // The layout's title text is replaced only when the extra is non-empty.
        if( !TextUtils.isEmpty(title) ) {
            TextView txt_title = findViewById(R.id.txt_title);
            txt_title.setText( title );
        }

        String childrenYn = intent.getStringExtra(EXTRA_KEY_childrenYn);

        if( !TextUtils.isEmpty(childrenYn) ) {
            childrenYnValue = childrenYn;
        }

        // WebView 설정
        webView = (WebView) findViewById(R.id.wvWebView);
        // JavaScript must be enabled for the bridge and page scripts to run. LOAD_NO_CACHE makes
        // each load fetch from the network instead of the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // The interface_name extra is the global name that page script uses to reach onResult.
        webView.addJavascriptInterface( new WebViewInterface(), interface_name );

        webView.setWebViewClient( new DemoWebViewClient());

        // The client and bridge are registered before loadUrl so the first page already has them.
        webView.loadUrl(url);

        ImageView img_close = findViewById(R.id.img_close);
        // Finishing here without setResult leaves the default RESULT_CANCELED for the caller.
        img_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onPause() {
        PLog.i(TAG, "onPause()");
        super.onPause();

        // FLAG_SECURE is cleared on pause only when capture is not "Y"; when it is "Y" the flag
        // stays set.
        if (!CommonLibUtil.getUserConfigInfomation("capture", this).equalsIgnoreCase("Y")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onResume() {
        PLog.i(TAG, "onResume()");
        super.onResume();
        // 화면 캡쳐 및 녹화 방지
        if (CommonLibUtil.getUserConfigInfomation("capture", this).equalsIgnoreCase("Y")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Page start and finish are only logged; all URL routing happens in shouldOverrideUrlLoading.
     */
    public class DemoWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, final String url) {
            PLog.i(getTag(), "onPageFinished(WebView view, String url) = " + url);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PLog.i(getTag(), "onPageStarted(WebView view, String url, Bitmap favicon) url = " + url);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PLog.i(getTag(), "shouldOverrideUrlLoading(WebView view, String url) = " + url);

            final String URI_INTENT_SCHEME = "intent://";
            if (url.startsWith( URI_INTENT_SCHEME) ) {

                Intent intent = null;
                try {
                    // The link is parsed into an Intent with the BROWSABLE category and with
                    // component and selector cleared, so the system resolves it from its remaining
                    // fields rather than a named component.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    if (intent != null)
                    {
                        // When childrenYnValue is "Y", the method returns false before
                        // startActivity, so no external app is launched and the WebView keeps the
                        // URL.
                        if ("Y".equalsIgnoreCase(childrenYnValue))
                        {
                            PLog.e(getTag(), "14세 미만 url = " + url);
                            return false;
                        }
                        startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException e) {
                } catch (ActivityNotFoundException e) {
                    String packageName = intent.getPackage();
                    if ("com.niceid.nicemypin".equals(packageName)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        return true;
                    }
                }

                return false;

            } else if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")) {
                String packageName = Uri.parse(url).getQueryParameter("id");
                if (packageName != null && !packageName.equals("")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
                return true;

            } else {
                // Any other scheme or address loads inside the WebView.
                return false;
            }
        }
    }

}
