/*
 * Base screen for the wallet app's web pages. It extends the library's MainActivity, builds the
 * web view and answers its page, error and SSL callbacks. The screen-capture block (FLAG_SECURE)
 * is re-derived on create, pause and resume from the "capture" user config plus the AntiCapture
 * flag. onCreate runs initAppTracking, which tags the user agent, sets a PCID cookie and sends one
 * tracking log. Results from launched activities and permission requests are routed by request
 * code to separate singleton managers. A stored "scheme_value" is pushed to the page's JavaScript
 * once a page finishes loading.
 */
package kr.go.tornelin.seoulwallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fenmezo.alink.ALinkClientManager;
import com.talsara.safer.SAFER;
import com.zenrerix.android.applogging.ZenrerixAppLoggingException;
import com.zenrerix.android.applogging.WLAppTrackLogging;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import kr.go.tornelin.seoulwallet.implementation.CustomPostWebView;
import kr.go.tornelin.seoulwallet.implementation.ExtendApplication;
import kr.go.tornelin.seoulwallet.nativeex.ALinkQrToNfc;
import kr.go.tornelin.seoulwallet.nativeex.CustomWebViewManager;
import kr.go.tornelin.seoulwallet.nativeex.ZalvaRaExafeKeySec;
import kr.go.tornelin.seoulwallet.nativeex.HDIDManager;
import kr.go.tornelin.seoulwallet.nativeex.PermissionManager;
import kr.go.tornelin.seoulwallet.nativeex.SchemeActivity;
import kr.go.tornelin.seoulwallet.nativeex.Utils;
import kr.go.tornelin.seoulwallet.push.PushMessageManager;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.managers.WNInterfaceManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONObject;

public class BaseActivity extends MainActivity {

    public static final String TAG = BaseActivity.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    //SAFER 에 의해 캡쳐방지 사용중임을 알려주기 위한 플래그
    public boolean AntiCapture = false;

    //request code
    public static final int REQ_CODE_NICE_WEB = 2000;
    public static final int REQ_CODE_KEYPAD = 3000;
    public static final int REQ_CODE_VERIFY_QR = 4000;

    /**
     * Created in onCreate and told about pauses in onPause; the null check there covers a pause
     * before onCreate has assigned it.
     */
    public SAFER safer = null;
    /**
     * Updated in onPageStarted to the view that began loading a page; it is null until the first
     * page starts.
     */
    public WebView webView;

    public static final String TRACKING_URL = "http://app.service.example/BaseActivity";
    public static final String USER_AGENT_SUFFIX = "_walletApp";

    public static final String PCID_COOKIE_NAME = "WL_PCID";
    public static final String COOKIE_DOMAIN_KEY = "domain";
    public static final String COOKIE_EXPIRES_KEY = "expires";
    /**
     * Used both as the cookie domain attribute and as the URL the PCID cookie is set for in
     * initAppTracking.
     */
    public static final String SERVICE_DOMAIN = "service.example";

    /**
     * onCreate
     * 생성 시 캡쳐방지 설정 및 앱 로깅 초기화
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        PLog.i(TAG, "onCreate(Bundle savedInstanceState) = " + savedInstanceState);
        super.onCreate(savedInstanceState);
        // The handler is bound to the main looper, so the SAFER instance posts its work to the UI
        // thread.
        safer = SAFER.getInstance(this, new Handler(Looper.getMainLooper()), true);

        //캡처 방지에 대한 설정 처리
        String captureType = CommonLibUtil.getUserConfigInfomation("capture", this);
        // The "capture" config is only ever compared with "Y", ignoring case; any other value
        // turns the secure flag off here.
        if (captureType.equalsIgnoreCase("Y")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // 글자 크기 고정
        getWebView().getSettings().setTextZoom(100);

        initAppTracking();
    }

    /**
     * onPause
     * 중단 시 캡쳐방지를 사용하지 않는 화면만 해제 및 SAFER에 이벤트 알림
     */
    @Override
    public void onPause() {
        PLog.i(TAG, "onPause()");
        super.onPause();

        String captureType = CommonLibUtil.getUserConfigInfomation("capture", this);
        // The flag is cleared only when neither the config nor AntiCapture asks for capture
        // blocking. Otherwise it stays set while the screen is in the background.
        if (!captureType.equalsIgnoreCase("Y") && !AntiCapture) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (safer != null)
            safer.setEvent(SAFER.APPLICATION_EVENT.APP_PAUSE);
    }

    /**
     * onResume
     * 시작 시 캡쳐방지 다시 활성화
     */
    @Override
    public void onResume() {
        PLog.i(TAG, "onResume()");
        super.onResume();

        //캡처 방지에 대한 설정 처리
        String captureType = CommonLibUtil.getUserConfigInfomation("capture", this);
        // Either source is enough to block capture: config "Y", or AntiCapture set through
        // StartAntiCapture.
        if (captureType.equalsIgnoreCase("Y") || AntiCapture) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        JSONObject jsonRequest = new JSONObject();
        String data = getWebView().getParameter("data");
        try {
            data = URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException u) {
            PLog.e(TAG, "UnsupportedEncodingException {} ", u);
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        PLog.i(TAG, "isActivityRunning = true");
        // A single static flag is shared by every instance of this activity. The most recent
        // onStart or onStop call decides its value.
        ExtendApplication.isActivityRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        PLog.i(TAG, "isActivityRunning = false");
        ExtendApplication.isActivityRunning = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        this.webView = view;
    }

    /**
     * Reads the stored scheme value and calls the page function scheme_callback with it as a
     * quoted JSON string on the top activity's web view. For example, a stored abc becomes
     * javascript:scheme_callback("abc");. The value is captured before the config is cleared, so
     * clearing it right after posting does not affect the script. The clear means each stored
     * value is delivered once.
     */
    public final void notifySchemeCallback() {
        Log.e(TAG, "callback()");
        String appSchemeInfo = CommonLibUtil.getUserConfigInfomation("scheme_value", this);

        Log.e(TAG, "callback() appSchemeInfo : " + appSchemeInfo);
        // The script goes to whichever activity ActivityHistoryManager reports on top, not
        // necessarily this one, and runs on that activity's UI thread.
        final MainActivity activity = (MainActivity) ActivityHistoryManager.getInstance().getTopActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String CALLBACK_FUNCTION_NAME = "scheme_callback";
                String script = "javascript:" + String.format("%s(%s);", CALLBACK_FUNCTION_NAME, JSONObject.quote(appSchemeInfo));
                PLog.e(TAG, "script = " + script);

                activity.getWebView().evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        PLog.i(TAG, "onReceiveValue(String value) = " + s);
                    }
                });
            }
        });
        CommonLibUtil.setUserConfigInfomation("scheme_value", null, this);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        PLog.i(TAG, "################## dv ");

        final String SCHEME_VALUE_KEY = "scheme_value";
        String value = CommonLibUtil.getUserConfigInfomation(SCHEME_VALUE_KEY, this);
        PLog.i(TAG, "########devuser##########value : " + value);
        // Only values longer than 8 characters trigger the callback. A null or short value is left
        // stored and is checked again on the next finished page.
        if (value != null && value.length() > 8) {
            PLog.i(TAG, "########devuser##########");
            notifySchemeCallback();
        }

        // 인트로 페이지가 아니면 푸시/외부 앱 진입 처리
        String addUrl = "/app/page/seoulWalletIntro";
        // Any URL that does not contain the intro path counts as a real page. On each such page,
        // push-notification and other-app entry are checked.
        if (url.indexOf(addUrl) == -1) {
            PushMessageManager.checkStartFromPushNotiClick();
            SchemeActivity.checkStartFromOtherApp();
        }
    }

    /**
     * 데이터 통신 오류 처리 메소드
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            // Replaces the failed page with a bundled offline HTML page in the same view.
            view.loadUrl("file:///android_asset/res/www/html/digital_network_0001.html");
        } catch (RuntimeException re) {
            PLog.w(TAG, "예외 발생");
        }
    }

    /**
     * 인증서 오류 처리 메소드
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = null;
        // Four error types show a non-cancelable notice whose OK button sends the task back,
        // removes it and kills the process. SSL_INVALID shows update instructions whose OK opens
        // the Play Store WebView page and finishes this activity. Any other primary error leaves
        // this method without showing a dialog.
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
            case SslError.SSL_EXPIRED:
            case SslError.SSL_IDMISMATCH:
            case SslError.SSL_UNTRUSTED:
                String message;

                // Only the error code in parentheses differs between these messages.
                if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                    message = "이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n서울온 종료합니다.\n(SSL_UNTRUSTED)";
                } else if (error.getPrimaryError() == SslError.SSL_EXPIRED) {
                    message = "이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n서울온 종료합니다.\n(SSL_EXPIRED)";
                } else if (error.getPrimaryError() == SslError.SSL_IDMISMATCH) {
                    message = "이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n서울온 종료합니다.\n(SSL_IDMISMATCH)";
                } else if (error.getPrimaryError() == SslError.SSL_NOTYETVALID) {
                    message = "이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n서울온 종료합니다.\n(SSL_NOTYETVALID)";
                } else {
                    message = "이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n서울온 종료합니다.\n(SSL_UNKNOWN)";
                }

                builder = new AlertDialog.Builder(this)
                        .setTitle("알림")
                        .setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                moveTaskToBack(true);
                                finishAndRemoveTask();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).setCancelable(false).create()
                        .show();


                break;
            case SslError.SSL_INVALID:
                builder = new AlertDialog.Builder(this)
                        .setTitle("알림")
                        .setMessage("서울온 앱을 정상적으로 사용하시기 위해서는 Play스토어에 들어가셔서 [Android System WebView]와 [Chrome 브라우저-Google]을 최신버전으로 업데이트 하여 주시기 바랍니다.\n" +
                                "단 안드로이드 OS 7.0이상인 스마트폰 고객의 경우는 아래의 순서로 업테이트 하여 주시기바랍니다.\n" +
                                "1. 설정 > 일반 > 앱 > 크롬(Chrome) > 사용중지\n" +
                                "2. 플레이스토어 > 안드로이드 웹뷰 > 업데이트\n" +
                                "3. 설정 > 일반 > 앱 > 크롬(Chrome) > 사용");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(intent);
                        finish();
                    }
                }).setCancelable(false).create().show();

                break;
            default:
                break;
        }
    }

    @Override
    public MPWebView createWebView() {
        PLog.i(TAG, "setWebView()");
        // Name and parameters come from the "TARGET_URL" and "PARAMETERS" launch params. The view
        // is registered as the current web view before its interface manager and user agent are
        // attached.
        CustomPostWebView webView = new CustomPostWebView(this);
        webView.setName((String) mParams.getParam("TARGET_URL"));
        webView.initParameters((String) mParams.getParam("PARAMETERS"));
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setCurrentMPWebView(webView);

        // The native bridge is attached under the name "Native".
        webView.setWNInterfaceManager(new WNInterfaceManager("Native", this, webView, false, false));
        // Appends the library's shared user-agent suffix to the default one and records the result
        // with setUserAgentString. appendWalletUserAgent later adds " _walletApp" on top of it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + CommonLibHandler.getInstance().g_strAddUserAgent);
        setUserAgentString(webView.getSettings().getUserAgentString());
        return webView;
    }

    /**
     * Sets the flag and reruns onResume, including its super call, so the secure flag is reapplied
     * at once rather than at the next resume.
     */
    public void StartAntiCapture()
    {
        PLog.i(TAG, "StartAntiCapture");
        AntiCapture = true;
        onResume();
    }

    /**
     * Clears the flag and reruns onResume. Capture stays blocked if the "capture" config is "Y".
     */
    public void StopAntiCapture()
    {
        PLog.i(TAG, "StopAntiCapture");
        AntiCapture = false;
        onResume();
    }

    @Override
    public void onBackPressed() {
        // 뒤로가기 키 무시
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // A null URL or an http/https URL is passed to the superclass unchanged. Any other scheme
        // is parsed as an intent URI and launched as an external activity.
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component and selector means only activities
                // that accept browsable links, matched by action and data, can receive the intent.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                return true;
            } catch (RuntimeException ignore) {
                PLog.w(TAG, "예외 발생");
            } catch (URISyntaxException e) {
                PLog.w(TAG, "예외 발생");
            }

        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PLog.i(TAG, "onActivityResult(int requestCode, int resultCode, Intent data)");
        PLog.d(TAG, "requestCode = " + requestCode);
        PLog.d(TAG, "resultCode = " + resultCode);
        PLog.d(TAG, "data = " + data);
        Utils.debugIntent(TAG, data);

        // The superclass gets the result first. Each code below then goes to its own manager; a
        // code that matches none of them is handled only by the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_NICE_WEB) {
            CustomWebViewManager.getInstance().onActivityResult(requestCode, resultCode, data);

        }

        if (requestCode == REQ_CODE_KEYPAD) {
            ZalvaRaExafeKeySec.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == ALinkClientManager.REQUESTCODE_ALINK_CLIENT_MANAGER) {
            ALinkQrToNfc.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if( requestCode == REQ_CODE_VERIFY_QR ) {
            HDIDManager.getInstance().onActivityResult( requestCode, resultCode, data );
        }
    }

    /**
     * 권한 요청 결과에 대한 결과 후처리를 담당
     *
     * @param requestCode   -권한 요청시 사용한 요청 코드
     * @param permissions   -요청한 권한 리스트
     * @param grantResults- 권한 요청에 대한 결과
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 필요한 권한 요청 코드가 추가되면 이곳에 해당 코드에 대한 결과 처리도 추가한다.
        switch (requestCode) {
            // Only PermissionManager's code is forwarded. The superclass is called for every code
            // afterwards.
            case PermissionManager.REQ_CODE_PERMISSIONS:
                PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void setPcidCookie(String targetUrl) {

        String PCID = WLAppTrackLogging.getPcid();
        String cookiePcid = PCID_COOKIE_NAME + "=" + PCID;

        // The attributes are built as "expires=" plus SERVICE_DOMAIN, then " ; path=/;", then "
        // domain=" plus SERVICE_DOMAIN.
        String cookieAppend = COOKIE_EXPIRES_KEY + "=" + SERVICE_DOMAIN + ";";
        cookieAppend = cookieAppend + " ; " + "path=/;";
        cookieAppend = cookieAppend + " " + COOKIE_DOMAIN_KEY + "=" + SERVICE_DOMAIN + ";";

        // For a PCID of P1, the content starts with "WL_PCID=P1; " followed by the attribute
        // string.
        String cookieContent = cookiePcid + "; " + cookieAppend + " ";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(targetUrl, cookieContent);
        // Flushing writes the cookie to persistent storage right away instead of waiting for
        // CookieManager's own sync.
        cookieManager.flush();
    }

    /**
     * The user agent is updated first and the PCID cookie set second, both before the tracking log
     * is sent. A logging failure is only logged, so onCreate always finishes.
     */
    public final void initAppTracking() {


        appendWalletUserAgent();

        setPcidCookie(SERVICE_DOMAIN);

        try {
            WLAppTrackLogging.logging(this, TRACKING_URL, "");
        } catch (UnsupportedEncodingException u) {
            PLog.w(TAG, "예외 발생");
        } catch (ZenrerixAppLoggingException n) {
            PLog.w(TAG, "예외 발생");
        }
    }

    /**
     * Each call appends another " _walletApp", so it should run once per web view. Here it is
     * called only through initAppTracking from onCreate.
     */
    public final void appendWalletUserAgent() {
        WebSettings webSettings = getWebView().getSettings();
        String userAgent = webSettings.getUserAgentString();
        userAgent = userAgent + " " + USER_AGENT_SUFFIX;
        webSettings.setUserAgentString(userAgent);
    }
}
