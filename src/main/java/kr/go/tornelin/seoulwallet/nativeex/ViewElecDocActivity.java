package kr.go.tornelin.seoulwallet.nativeex;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import kr.go.tornelin.seoulwallet.R;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

/**
 * 전자문서 공통 웹뷰: shows the document page given by the "url" extra.
 */
public class ViewElecDocActivity extends Activity {

    public static final String TAG = "ViewElecDocActivity";

    public final static String EXTRA_KEY_URL = "url";

    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 화면 캡쳐 및 녹화 방지
        if (CommonLibUtil.getUserConfigInfomation("capture", this).equalsIgnoreCase("Y")) {
            // Set before any content is shown, so no frame of the document can be captured.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_view_elec_doc);

        String url = getIntent().getStringExtra(EXTRA_KEY_URL);
        PLog.d(TAG, "url = " + url);

        webView = (WebView) findViewById(R.id.wvWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Every page is fetched from the network, never from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // A plain WebViewClient keeps links inside this WebView instead of passing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());

        // With no url, the screen stays blank until it is closed.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
